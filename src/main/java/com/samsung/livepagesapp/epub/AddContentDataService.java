/*
 * Builds the rows that a pop-up or reader pin shows for a quote. Each static entry point looks up
 * a quote through DataService, expands it with DataService.fill, and hands the result to
 * AddContentDataEntity, which turns it into an ordered list of AddContentItemDataEntity rows. Most
 * sections are a header row (TITLE_PERSON, TITLE_HERO, TITLE_GAME, TITLE_LOCATION) followed by
 * content rows. The scenario string decides which sections appear. The multi-quote entry points
 * start from an empty entity and call fill once per quote, so rows from several quotes collect in
 * one list, and fill skips rows whose id and type are already present.
 */
package com.samsung.livepagesapp.epub;

import android.content.Context;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.QuizTheme;
import com.samsung.livepagesapp.api.Entity.QuoteFullFilled;
import com.samsung.livepagesapp.api.Entity.TimeLineEvent;
import com.samsung.livepagesapp.api.Entity.play.PlayAddContent;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddContentDataService {

    /**
     * Looks the quote up by both code and scenario, and the three-argument constructor then adds
     * only the section that scenario asks for. If the filled quote is null, the constructor
     * returns early and the entity has no items.
     */
    public static AddContentDataEntity getDataForEReaderPins(String Code, boolean omitQuiz, String type) {
        QuoteFullFilled entity = DataService.fill(DataService.getQuoteByCodeAndScene(Code, type));
        return new AddContentDataEntity(entity, omitQuiz, type);
    }

    /**
     * Looks the quote up by code alone, so the two-argument constructor adds every section the
     * quote has data for, whatever the scenario.
     */
    public static AddContentDataEntity getDataToPopUp(String Code, boolean omitQuiz) {
        QuoteFullFilled entity = DataService.fill(DataService.getQuoteByCode(Code));
        return new AddContentDataEntity(entity, omitQuiz);
    }

    /**
     * The tag is a list of scenario=code pairs joined by "&". For example, "A=x&B=y" looks up code
     * x under scene A, merges it, then does the same for code y under scene B.
     */
    public static AddContentDataEntity getDataToPopUp(String tag) {
        String[] splittedTag = tag.split("&");
        AddContentDataEntity dataForPopUp = new AddContentDataEntity();

        for (String unit : splittedTag) {
            String[] splittedUnit = unit.split("=");
            // Pieces without exactly one "=" (such as "A" or "A=x=y") are skipped without error.
            if (splittedUnit.length == 2) {
                QuoteFullFilled entity = DataService.fill(DataService.getQuoteByCodeAndScene(splittedUnit[1].trim(), splittedUnit[0].trim()));
                // The lookup uses the trimmed key, but fill gets the key as written, and fill
                // compares it with equals against the scenario values.
                dataForPopUp.fill(entity, splittedUnit[0]);
            }
        }

        return dataForPopUp;
    }

    /**
     * Takes the code and scenario of each PlayAddContent and merges them in list order, so the row
     * order follows the list. An empty list gives an entity with no items.
     */
    public static AddContentDataEntity getDataToPopUp(List<PlayAddContent> unitArray) {
        AddContentDataEntity dataForPopUp = new AddContentDataEntity();

        for (PlayAddContent unit : unitArray) {
            String code = unit.getId();
            String type = unit.getScenario();
            QuoteFullFilled entity = DataService.fill(DataService.getQuoteByCodeAndScene(code, type));
            dataForPopUp.fill(entity, type);
        }

        return dataForPopUp;
    }

    /**
     * Holds the ordered rows for one pop-up. The order of items is the order in which the rows
     * were added.
     */
    public static class AddContentDataEntity {
        /**
         * No code here assigns id, so getId returns the empty string.
         */
        private String id = "";
        private ArrayList<AddContentItemDataEntity> items = new ArrayList<>();

        public AddContentDataEntity() {
        }

        /**
         * Adds every section the quote supports, in this order: person, hero, game, location, then
         * time.
         */
        public AddContentDataEntity(QuoteFullFilled entity, boolean omitQuiz) {
            if (entity == null) return;

            // Records whether a person section was built, because that decides whether the TIME
            // row is added at the end.
            boolean hasTitlePerson = false;

            if (null != entity.getEntityPersons()) {
                hasTitlePerson = true;
                items.add(new AddContentItemDataEntity(AddContentType.TITLE_PERSON, null, "", ""));
                for (Person person : entity.getEntityPersons()) {
                    AddContentItemDataEntity addContentItemDataEntity =
                            new AddContentItemDataEntity(AddContentType.PERSON, null, person.getName(), person.getCode());

                    addContentItemDataEntity.setQuoteCode(entity.getCode());

                    items.add(addContentItemDataEntity);
                }
            }


            // Walks the same person list a second time, so each person appears twice: once as a
            // PERSON row and once as a HERO row, each under its own header.
            if (null != entity.getEntityPersons()) {
                items.add(new AddContentItemDataEntity(AddContentType.TITLE_HERO, null, "", ""));
                for (Person person : entity.getEntityPersons()) {
                    AddContentItemDataEntity addContentItemDataEntity =
                            new AddContentItemDataEntity(AddContentType.HERO, null, person.getName(), person.getCode());

                    addContentItemDataEntity.setQuoteCode(entity.getCode());

                    items.add(addContentItemDataEntity);
                }
            }

            // The quiz (game) rows are left out when omitQuiz is set.
            if (!omitQuiz) {
                if (null != entity.getEntityQuiz()) {
                    items.add(new AddContentItemDataEntity(AddContentType.TITLE_GAME, null, "", ""));
                    items.add(new AddContentItemDataEntity(AddContentType.GAME, null, entity.getEntityQuiz().getName(), entity.getEntityQuiz().getCode()));
                }
            }

            // At most one location section is built. A valid location wins, and the place is used
            // only when the location is -1. The place row shows the relation pin name and the
            // relation id.
            if (-1 != entity.getLocation()) {
                items.add(new AddContentItemDataEntity(AddContentType.TITLE_LOCATION, null, "", ""));
                items.add(new AddContentItemDataEntity(AddContentType.LOCATION, null, entity.getLocationa().getName(), "" + entity.getLocationa().getId()));
            } else if (-1 != entity.getPlace()) {
                items.add(new AddContentItemDataEntity(AddContentType.TITLE_LOCATION, null, "", ""));
                items.add(new AddContentItemDataEntity(AddContentType.LOCATION, null, entity.getRelationPinName(), "" + entity.getRelationa().getId()));
            }

            // The TIME row has no header. It is added only when no person section was built, so a
            // quote that has persons and a timeline date gets no TIME row.
            if (!hasTitlePerson && (-1 != entity.getTimelineDate()))
                items.add(new AddContentItemDataEntity(AddContentType.TIME, null, entity.getTimeLineDateAsString(), entity.getCode()));
        }

        /**
         * Adds only the sections whose scenario matches type, and shows just the first person of
         * the list. type is dereferenced with equals, so it must not be null.
         */
        public AddContentDataEntity(QuoteFullFilled entity, boolean omitQuiz, String type) {
            if (entity == null) return;

            boolean isFatePin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.FATE.getValue());
            if (isFatePin) {
                if (null != entity.getEntityPersons()) {
                    items.add(new AddContentItemDataEntity(AddContentType.TITLE_PERSON, null, "", ""));
                    // Any exception thrown while reading the person list is printed and swallowed.
                    // The header row added just above stays in place even when no person row
                    // follows it, and the same happens for an empty list.
                    try {
                        if (!entity.getEntityPersons().isEmpty()) {
                            Person person = entity.getEntityPersons().get(0);
                            AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.PERSON, null, person.getName(), person.getCode());
                            addContentItemDataEntity.setQuoteCode(entity.getCode());
                            addContentItemDataEntity.setScenarios(type);
                            items.add(addContentItemDataEntity);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }

            boolean isHeroesPin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES.getValue())
                    || type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES_AP.getValue());
            if (isHeroesPin) {
                if (null != entity.getEntityPersons()) {
                    items.add(new AddContentItemDataEntity(AddContentType.TITLE_HERO, null, "", ""));
                    try {
                        if (!entity.getEntityPersons().isEmpty()) {
                            Person person = entity.getEntityPersons().get(0);
                            AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.HERO, null, person.getName(), person.getCode());
                            addContentItemDataEntity.setQuoteCode(entity.getCode());
                            addContentItemDataEntity.setScenarios(type);
                            items.add(addContentItemDataEntity);

                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }

            // A game section needs both omitQuiz to be false and type to be the games scenario.
            if (!omitQuiz) {
                boolean isGame = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.GAMES.getValue());
                if (isGame) {
                    if (null != entity.getEntityQuiz()) {
                        items.add(new AddContentItemDataEntity(AddContentType.TITLE_GAME, null, "", ""));
                        AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.GAME, null, entity.getEntityQuiz().getName(), entity.getEntityQuiz().getCode());
                        addContentItemDataEntity.setQuoteCode(entity.getCode());
                        addContentItemDataEntity.setScenarios(type);
                        items.add(addContentItemDataEntity);
                    }
                }
            }

            // For route and place pins, the location and the place are checked separately. A quote
            // with both therefore gets two LOCATION rows, each with its own header, unlike the
            // two-argument constructor, which picks one.
            boolean isLocationPin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue())
                    || type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue());
            if (isLocationPin) {
                if (-1 != entity.getLocation()) {
                    items.add(new AddContentItemDataEntity(AddContentType.TITLE_LOCATION, null, "", ""));
                    AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.LOCATION, null, entity.getLocationa().getName(), "" + entity.getLocationa().getId());
                    addContentItemDataEntity.setQuoteCode(entity.getCode());
                    addContentItemDataEntity.setScenarios(type);
                    items.add(addContentItemDataEntity);
                }
            }

            if (isLocationPin) {
                if (-1 != entity.getPlace()) {
                    items.add(new AddContentItemDataEntity(AddContentType.TITLE_LOCATION, null, "", ""));
                    AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.LOCATION, null, entity.getRelationPinName(), "" + entity.getRelationa().getId());
                    addContentItemDataEntity.setQuoteCode(entity.getCode());
                    addContentItemDataEntity.setScenarios(type);
                    items.add(addContentItemDataEntity);
                }
            }

            // The timeline row has no header. Its description is the formatted timeline date, and
            // its id is the quote code.
            boolean isTimelinePin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue());
            if (isTimelinePin) {
                if (-1 != entity.getTimelineDate()) {
                    AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.TIME, null, entity.getTimeLineDateAsString(), entity.getCode());
                    addContentItemDataEntity.setQuoteCode(entity.getCode());
                    addContentItemDataEntity.setScenarios(type);
                    items.add(addContentItemDataEntity);
                }

            }

        }

        /**
         * Builds a two-row entity from a timeline event: a TITLE row holding the event name, then
         * a TEXT row holding the description and the event code.
         */
        public AddContentDataEntity(TimeLineEvent entity) {
            items.add(new AddContentItemDataEntity(AddContentType.TITLE, "", entity.getName(), ""));
            items.add(new AddContentItemDataEntity(AddContentType.TEXT, "", entity.getDescription(), entity.getCode()));
        }

        /**
         * Does a linear scan that matches on both type and id. For example, a HERO row with id "7"
         * does not block a PERSON row with id "7".
         */
        private boolean itemsDoNotContain(String id, AddContentType type) {
            for (AddContentItemDataEntity item : items)
                if ((item.getType() == type) && (item.getId().equals(id)))
                    return false;
            return true;
        }

        /**
         * Matches only TIME rows whose description equals signatureDate exactly.
         */
        private boolean itemsContain(String signatureDate) {
            for (AddContentItemDataEntity item : items)
                if ((item.getType() == AddContentType.TIME) && (item.getDescription().equals(signatureDate)))
                    return true;
            return false;
        }

        /**
         * Merges one quote into the existing rows. Only the section named by type is added, and
         * rows already present with the same id and type are skipped. The person and hero headers
         * are added before the duplicate check, so each call with a person list adds a header even
         * when every person is already listed.
         */
        public void fill(QuoteFullFilled entity, String type) {
            if (entity == null) return;

            boolean isFatePin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.FATE.getValue());
            if (isFatePin) {
                if (null != entity.getEntityPersons()) {
                    items.add(new AddContentItemDataEntity(AddContentType.TITLE_PERSON, null, "", ""));
                    for (Person person : entity.getEntityPersons()) {
                        if (itemsDoNotContain(person.getCode(), AddContentType.PERSON)) {
                            AddContentItemDataEntity addContentItemDataEntity =
                                    new AddContentItemDataEntity(AddContentType.PERSON, null, person.getName(), person.getCode());
                            addContentItemDataEntity.setQuoteCode(entity.getCode());
                            addContentItemDataEntity.setScenarios(type);
                            items.add(addContentItemDataEntity);
                        }
                    }
                }
            }

            boolean isHeroesPin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES.getValue())
                    || type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES_AP.getValue());
            if (isHeroesPin) {
                if (null != entity.getEntityPersons()) {
                    items.add(new AddContentItemDataEntity(AddContentType.TITLE_HERO, null, "", ""));
                    for (Person person : entity.getEntityPersons()) {
                        if (itemsDoNotContain(person.getCode(), AddContentType.HERO)) {
                            AddContentItemDataEntity addContentItemDataEntity =
                                    new AddContentItemDataEntity(AddContentType.HERO, null, person.getName(), person.getCode());
                            addContentItemDataEntity.setQuoteCode(entity.getCode());
                            addContentItemDataEntity.setScenarios(type);
                            items.add(addContentItemDataEntity);
                        }
                    }
                }
            }

            // Here the header is added only when the quiz is new. The row title is the name of the
            // quiz's theme, or null when getQuizThemeById finds no theme.
            boolean isGame = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.GAMES.getValue());
            if (isGame) {
                if (null != entity.getEntityQuiz())
                    if (itemsDoNotContain(entity.getEntityQuiz().getCode(), AddContentType.GAME)) {
                        QuizTheme quizTheme = DataService.getQuizThemeById(entity.getEntityQuiz().getTheme());
                        String quizGroup = quizTheme != null ? quizTheme.getName() : null;
                        items.add(new AddContentItemDataEntity(AddContentType.TITLE_GAME, null, "", ""));
                        AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.GAME, quizGroup, entity.getEntityQuiz().getName(), entity.getEntityQuiz().getCode());
                        addContentItemDataEntity.setQuoteCode(entity.getCode());
                        addContentItemDataEntity.setScenarios(type);
                        items.add(addContentItemDataEntity);
                    }
            }

            boolean isLocationPin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue())
                    || type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue());
            if (isLocationPin) {
                if (-1 != entity.getLocation()) {
                    // Location and place rows share the LOCATION type. A place whose relation id
                    // equals an id already listed is therefore skipped as well.
                    if (itemsDoNotContain(String.valueOf(entity.getLocationa().getId()), AddContentType.LOCATION)) {
                        items.add(new AddContentItemDataEntity(AddContentType.TITLE_LOCATION, null, "", ""));
                        AddContentItemDataEntity addContentItemDataEntity =
                                new AddContentItemDataEntity(AddContentType.LOCATION, null, entity.getLocationa().getName(), "" + entity.getLocationa().getId());
                        addContentItemDataEntity.setQuoteCode(entity.getCode());
                        addContentItemDataEntity.setScenarios(type);
                        items.add(addContentItemDataEntity);
                    }
                }
            }

            if (isLocationPin) {
                if (-1 != entity.getPlace()) {
                    if (itemsDoNotContain(String.valueOf(entity.getRelationa().getId()), AddContentType.LOCATION)) {
                        items.add(new AddContentItemDataEntity(AddContentType.TITLE_LOCATION, null, "", ""));
                        AddContentItemDataEntity addContentItemDataEntity =
                                new AddContentItemDataEntity(AddContentType.LOCATION, null, entity.getRelationPinName(), "" + entity.getRelationa().getId());
                        addContentItemDataEntity.setQuoteCode(entity.getCode());
                        addContentItemDataEntity.setScenarios(type);
                        items.add(addContentItemDataEntity);
                    }
                }
            }

            boolean isTimelinePin = type.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue());
            // The timeline row is added only for timeline pins with a date other than -1 whose
            // quote code has no TIME row yet.
            if (isTimelinePin && (-1 != entity.getTimelineDate())
                    && itemsDoNotContain(entity.getCode(), AddContentType.TIME)) {
                // The check uses the raw signature date, while the stored description has ";"
                // replaced by ", ". For example, "a;b" is stored as "a, b".
                if (!itemsContain(entity.getSignatureDate())) {
                    String name = entity.getSignatureDate().replace(";", ", ");
                    AddContentItemDataEntity addContentItemDataEntity = new AddContentItemDataEntity(AddContentType.TIME, null, name, entity.getCode());
                    addContentItemDataEntity.setQuoteCode(entity.getCode());
                    addContentItemDataEntity.setScenarios(type);
                    items.add(addContentItemDataEntity);
                }

            }

        }

        public String getId() {
            return id;
        }

        /**
         * Returns the list itself, so callers that change it change this entity's rows.
         */
        public ArrayList<AddContentItemDataEntity> getItems() {
            return items;
        }

        /**
         * Removes through the iterator, which lets the list shrink during the loop without a
         * ConcurrentModificationException.
         */
        public void removeItemsWithType(AddContentType type) {
            for (Iterator<AddContentItemDataEntity> iterator = items.iterator(); iterator.hasNext(); )
                if (iterator.next().getType() == type)
                    iterator.remove();
        }
    }

    /**
     * One row of a pop-up. type decides how the row is shown, and id is the key of the person,
     * quiz, location or quote it points to.
     */
    public static class AddContentItemDataEntity {
        /**
         * Both default to the empty string. Only content rows built from a quote set them, so
         * header rows keep "".
         */
        private String quoteCode = "";
        private String scenarios = "";
        private AddContentType type;
        /**
         * Null for most rows built here. GAME rows from fill carry the quiz theme name, and
         * TimeLineEvent rows carry the empty string.
         */
        private String title;
        private String description;
        private String id;
        /**
         * These four fields are set only through their setters and are null until then.
         */
        private String tourUuid;
        private String audioGuideUrl;
        private String audioGuideUuid;
        private String tourType;

        public AddContentItemDataEntity(AddContentType type, String title, String description, String id) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.id = id;
        }

        public String getQuoteCode() {
            return quoteCode;
        }

        public void setQuoteCode(String quoteCode) {
            this.quoteCode = quoteCode;
        }

        public String getScenarios() {
            return scenarios;
        }

        public void setScenarios(String scenarios) {
            this.scenarios = scenarios;
        }

        public AddContentType getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Heading for a copied row: the label of the item's section followed by ": ", or the
         * item's own title (empty when it has none) for text and reference rows.
         */
        public static String getTitle(Context context, AddContentItemDataEntity item) {
            // label holds a string resource id, which is resolved through the context below.
            int label;
            switch (item.getType()) {
                case PERSON: label = R.string.add_content_title_person; break;
                case HERO: label = R.string.add_content_title_hero; break;
                case GAME: label = R.string.add_content_title_game; break;
                case LOCATION: label = R.string.add_content_title_location; break;
                case TIME: label = R.string.add_content_title_timeline; break;
                default: return item.getTitle() == null ? "" : item.getTitle();
            }
            return context.getString(label) + ": ";
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getTourUuid() {
            return tourUuid;
        }

        public void setTourUuid(String tourUuid) {
            this.tourUuid = tourUuid;
        }

        public String getAudioGuideUuid() {
            return audioGuideUuid;
        }

        public void setAudioGuideUuid(String audioGuideUuid) {
            this.audioGuideUuid = audioGuideUuid;
        }

        public String getAudioGuideUrl() {
            return audioGuideUrl;
        }

        public void setAudioGuideUrl(String audioGuideUrl) {
            this.audioGuideUrl = audioGuideUrl;
        }

        public String getTourType() {
            return tourType;
        }

        public void setTourType(String tourType) {
            this.tourType = tourType;
        }
    }

    /**
     * Header types (TITLE_*) come before the content rows of their section. TIME rows are added
     * without a header.
     */
    public enum AddContentType {
        TIME,
        TEXT,
        REF,
        TITLE,
        TITLE_PERSON,
        TITLE_GAME,
        TITLE_LOCATION,
        TITLE_HERO,

        PERSON,
        READ_BTN,
        LOCATION,
        HERO,
        GAME,
    }
}
