/*
 * Persons reply: ResultBase status plus the Person list, empty at first and returned live, not
 * copied.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class PersonsResponse extends ResultBase {

    private ArrayList<Person> persons = new ArrayList<>();

    public ArrayList<Person> getPersons() {
        return persons;
    }

    public void setPersons(ArrayList<Person> persons) {
        this.persons = persons;
    }
}
