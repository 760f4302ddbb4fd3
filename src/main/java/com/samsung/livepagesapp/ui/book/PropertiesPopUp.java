/*
 * A pop-up panel of reader settings (font size, font family, text alignment and colour theme) that
 * reads and writes the shared BookStateModel. initUI inflates the layout, wires listeners on the
 * seek bar and radio groups, then calls setUIState, which copies the model's current values into
 * the controls. fireOnShown repeats that sync each time the pop-up is shown. A user change goes
 * through one of the apply methods, which updates the model, saves it and notifies the
 * PropertiesListener. The isInUpdate flag keeps the two directions apart: while setUIState is
 * setting controls, the apply methods return early, so syncing neither writes back nor fires
 * notifications.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;

public class PropertiesPopUp extends PoUpFrameLayout {



    /**
     * Callback run after each user change has been stored and saved; it is not called for the
     * control updates made by setUIState.
     */
    public interface PropertiesListener{
        public void onPropertiesChanged();
    }


    /**
     * Values stored as the text alignment. setUIState compares the stored value against
     * FONT_ALIGN_LEFT ignoring case and treats anything else as justify.
     */
    public static final String FONT_ALIGN_LEFT = "left";
    public static final String FONT_ALIGN_JUSTIFY = "justify";

    public static final Integer FONT_SIZE_MIN = 0;
    public static final Integer FONT_SIZE_MAX = 9;

    /**
     * Colour resource ids, in background/text/selection triples per theme. applyTheme resolves a
     * triple to colour values, and getActualTheme matches the stored background against the BG
     * entries.
     */
    public static final int THEME_WHITE_BG = R.color.theme_white_bg;
    public static final int THEME_WHITE_TC = R.color.theme_white_text_color;
    public static final int THEME_WHITE_SC = R.color.theme_white_selection_color;
    public static final int THEME_GRAY_BG = R.color.theme_gray_bg;
    public static final int THEME_GRAY_TC = R.color.theme_gray_text_color;
    public static final int THEME_GRAY_SC = R.color.theme_gray_selection_color;
    public static final int THEME_SEPIA_BG = R.color.theme_sepia_bg;
    public static final int THEME_SEPIA_TC = R.color.theme_sepia_text_color;
    public static final int THEME_SEPIA_SC = R.color.theme_sepia_selection_color;
    public static final int THEME_NIGHT_BG = R.color.theme_night_bg;
    public static final int THEME_NIGHT_TC = R.color.theme_night_text_color;
    public static final int THEME_NIGHT_SC = R.color.theme_night_selection_color;



    public PropertiesPopUp(Context context) {
        super(context);
    }

    public PropertiesPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertiesPopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True once initUI has finished wiring the controls; setUIState does nothing before that,
     * since the control fields are still null.
     */
    public boolean isUICreated() {
        return isUICreated;
    }

    /**
     * beginUpdate and endUpdate bracket setUIState; while the flag is set, every apply method
     * returns without touching the model.
     */
    private void beginUpdate() {
        this.isInUpdate = true;
    }
    private void endUpdate() {
        this.isInUpdate = false;
    }
    public boolean isInUpdate(){
        return this.isInUpdate;
    }


    /**
     * Control references filled in by initUI. align and theme stay null for books of type play,
     * whose alignment and theme listeners are never attached.
     */
    private PropertiesListener propertiesListener = null;
    private View closeButton = null;

    private SeekBar fontSize = null;
    private RadioGroup fontType = null;
    private RadioGroup theme = null;
    private RadioGroup align = null;

    private boolean isInUpdate = false;
    private boolean isUICreated = false;


    public void setPropertiesListener(PropertiesListener propertiesListener) {
        this.propertiesListener = propertiesListener;
    }

    private void fireOnPropertiesChanged(){
        if(propertiesListener!=null)
            propertiesListener.onPropertiesChanged();
    }

    /**
     * Resyncs the controls each time the pop-up is shown, so model changes made elsewhere since
     * the last showing appear in the controls.
     */
    @Override
    protected void fireOnShown() {
        super.fireOnShown();
        setUIState();
    }


    private enum ThemeEnum{
        WHITE, GRAY, SEPIA, NIGHT
    }

    /**
     * Maps the stored background colour back to a theme by comparing it with the resolved white,
     * night and sepia colours, in that order. Any other value, including the gray background,
     * gives GRAY. If two of those resources resolved to the same colour, the earlier check wins.
     */
    private ThemeEnum getActualTheme(BookStateModel model){
        int w = getResources().getColor(THEME_WHITE_BG);
        int s = getResources().getColor(THEME_SEPIA_BG);
        int n = getResources().getColor(THEME_NIGHT_BG);

        if(model.getBgColor()==w){
            return ThemeEnum.WHITE;
        }else if(model.getBgColor()==n){
            return ThemeEnum.NIGHT;
        }else if(model.getBgColor()==s){
            return ThemeEnum.SEPIA;
        }
        return ThemeEnum.GRAY;
    }

    private void setUIState(){

        // Skipped in the layout editor and before initUI completes, because the controls have not
        // been looked up yet.
        if(isInEditMode()) return;

        if(!isUICreated()) return;

        // Suppress change listeners while syncing the controls with the saved state
        beginUpdate();

        // Each control is set from the model. setProgress and setChecked fire the change
        // listeners, but those return early because of the update flag set above.
        final BookStateModel model = BookStateModel.getInstance(getContext());

        // The stored index becomes the seek-bar progress directly, within the 0-to-max range set
        // in initUI.
        fontSize.setProgress((int) model.getFontSizeIndex());

        RadioButton left = findViewById(R.id.fontAlignLeft);
        RadioButton justify = findViewById(R.id.fontAlignJudtify);

        if(model.getTextAlign().compareToIgnoreCase(FONT_ALIGN_LEFT)==0){
            left.setChecked(true);
        } else {
            justify.setChecked(true);
        }

        RadioButton antikva = findViewById(R.id.fontTypeAntikva);
        RadioButton grotesk = findViewById(R.id.fontTypeGrotesk);

        // Only the exact quoted string that applyFont stores for the antikva button selects it;
        // any other font type, including sans-serif, checks grotesk.
        if(model.getFontType().equals("\"Times New Roman\""))
            antikva.setChecked(true);
        else
            grotesk.setChecked(true);


        RadioButton gray = findViewById(R.id.themeGray);
        RadioButton white = findViewById(R.id.themeWhite);
        RadioButton night = findViewById(R.id.themeNight);
        RadioButton sepia = findViewById(R.id.themeSepia);

        switch (getActualTheme(model)){
            case WHITE:
                white.setChecked(true);
                break;

            case NIGHT:
                night.setChecked(true);
                break;

            case SEPIA:
                sepia.setChecked(true);
                break;

            default:
                gray.setChecked(true);
                break;
        }

        endUpdate();

    }

    @Override
    public void initUI() {
        // Inflates the layout into this view, so the findViewById calls below search its children.
        inflate(getContext(), R.layout.book_properties_pop_up, this);

        closeButton = findViewById(R.id.properties_popup_close_btn);

        if (closeButton != null)
            closeButton.setOnClickListener(v -> {
                PropertiesPopUp.this.fireOnClose();
            });



        fontSize = findViewById(R.id.fontSize);
        if (fontSize != null) {

            // One step per entry in the antikva size table, so progress runs from 0 to length
            // minus one. With 10 sizes the range is 0 to 9, and that index is what applyFonSize
            // stores.
            fontSize.setMax(Consts.FontAntikvaSizes.length - 1);

            fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Called both for user drags and for setProgress in setUIState; applyFonSize
                    // filters out the latter through the update flag.
                    applyFonSize(progress);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }

        initTextAlignmentRadioGroup();
        initTheme();

        fontType = findViewById(R.id.fontType);
        if(fontType!=null){
            // The antikva button stores the quoted Times New Roman family name and the grotesk
            // button stores sans-serif; any other id is ignored.
            fontType.setOnCheckedChangeListener((radioGroup, i) -> {
                if(i==R.id.fontTypeAntikva){
                    applyFont("\"Times New Roman\"");
                }else if(i==R.id.fontTypeGrotesk){
                    applyFont("sans-serif");
                }
            });

        }

        // Consume clicks on the content so they don't reach the pop-up background
        final View content = findViewById(R.id.book_properties_content_frame);
        if(content!=null){
            content.setOnClickListener(view -> {
            });
        }

        // Set before setUIState so that its isUICreated check passes on this first sync.
        isUICreated = true;

        setUIState();
    }

    /**
     * For books of type play, the alignment section is hidden and no listener is attached, so
     * alignment cannot be changed from here. Other book types show the section and route checks to
     * applyFontAlign.
     */
    private void initTextAlignmentRadioGroup() {
        BookStateModel model = BookStateModel.getInstance(getContext());
        if (model.getActualBookType().equals("play")) {
            findViewById(R.id.text_alignment).setVisibility(View.GONE);
        } else {
            findViewById(R.id.text_alignment).setVisibility(View.VISIBLE);

            align = findViewById(R.id.fontAlign);
            if (align != null) {
                align.setOnCheckedChangeListener((radioGroup, i) -> {
                    if (i == R.id.fontAlignLeft) {
                        applyFontAlign(FONT_ALIGN_LEFT);
                    } else if (i == R.id.fontAlignJudtify) {
                        applyFontAlign(FONT_ALIGN_JUSTIFY);
                    }
                });
            }
        }
    }

    /**
     * Uses the same play check as alignment: the theme container is hidden and no listener is set.
     * Otherwise each theme button applies its background/text/selection triple.
     */
    private void initTheme() {
        BookStateModel model = BookStateModel.getInstance(getContext());
        if (model.getActualBookType().equals("play")) {
            findViewById(R.id.container_theme).setVisibility(View.GONE);
        } else {
            theme = findViewById(R.id.theme);
            if (theme != null) {
                theme.setOnCheckedChangeListener((radioGroup, i) -> {
                    if (i == R.id.themeGray) {
                        applyTheme(THEME_GRAY_BG, THEME_GRAY_TC, THEME_GRAY_SC);
                    } else if (i == R.id.themeWhite) {
                        applyTheme(THEME_WHITE_BG, THEME_WHITE_TC, THEME_WHITE_SC);
                    } else if (i == R.id.themeNight) {
                        applyTheme(THEME_NIGHT_BG, THEME_NIGHT_TC, THEME_NIGHT_SC);
                    } else if (i == R.id.themeSepia) {
                        applyTheme(THEME_SEPIA_BG, THEME_SEPIA_TC, THEME_SEPIA_SC);
                    }
                });
            }
        }
    }

    /**
     * Each apply method follows the same pattern: ignore calls made during setUIState, write one
     * value into the singleton model, then save and notify through saveBookState.
     */
    private void applyFontAlign(String m){

        if(isInUpdate())
            return;

        BookStateModel model = BookStateModel.getInstance(getContext());
        model.setTextAlign(m);
        saveBookState();
    }

    private void applyFont(String f){

        if(isInUpdate())
            return;

        BookStateModel model = BookStateModel.getInstance(getContext());
        model.setFontType(f);
        saveBookState();
    }

    private void applyTheme(int bgRes, int tRes, int selRes){

        if(isInUpdate())
            return;

        // Resource ids are resolved to actual colour ints here, and these are the values
        // getActualTheme later compares against.
        BookStateModel.getInstance(getContext()).setBgColor(getResources().getColor(bgRes));
        BookStateModel.getInstance(getContext()).settColor(getResources().getColor(tRes));
        BookStateModel.getInstance(getContext()).setsColor(getResources().getColor(selRes));
        saveBookState();
    }

    private void applyFonSize(int progress){

        if(isInUpdate())
            return;

        // The seek-bar progress is stored as the font size index directly, with no conversion.
        BookStateModel.getInstance(getContext()).setFontSize(progress);
        saveBookState();
    }




    /**
     * The model's save() returns before the listener is told, so a listener reading the model sees
     * the values already passed to save.
     */
    private void saveBookState(){
        BookStateModel.getInstance(getContext()).save();
        fireOnPropertiesChanged();
    }



}
