/*
 * A row view for one quiz answer: set writes the answer text in black and shows either a checked
 * or an unchecked radio image. Both child views must come from the inflated layout, because the
 * constructors add none.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.util.UIHelper;

public class QuizAnswerButton extends FrameLayout {
    public QuizAnswerButton(Context context) {
        super(context);
    }

    public QuizAnswerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizAnswerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void set(String s, boolean chacked){
        TextView tv = UIHelper.with(this).view(TextView.class, R.id.quizText);
        tv.setText(s);
        tv.setTextColor(getResources().getColor(R.color.black));
        // chacked true picks the "on" image; false picks the "off" image.
        int resId = chacked ? R.drawable.ic_quiz_rb_on : R.drawable.ic_quiz_rb_off;
        UIHelper.with(this).view(ImageView.class, R.id.quizTextSelector).setImageResource(resId);
    }
}
