/*
 * Characters reply: ResultBase status plus a list of this package's Character, which takes
 * precedence over java.lang.Character here. The list starts empty.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class CharactersResponse extends ResultBase {

    private ArrayList<Character> characters = new ArrayList<>();

    public ArrayList<Character> getCharacters() {
        return characters;
    }

    public void setCharacters(ArrayList<Character> characters) {
        this.characters = characters;
    }
}
