/*
 * Shows a screen of usage statistics. It loads the saved user state once and builds a fixed array
 * of labelled counter lines from it. A list adapter then renders each line as a plain text view.
 * Other screens open it through show, which gives the parent and intent to the application's
 * stack.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.ui.calendar.SelectorAdapterBase;
import com.samsung.livepagesapp.util.UIHelper;

public class StatActivity extends BaseActionBarActivityWithDrawable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_screen_stat);

        // Counts are read only once here, so the list is a snapshot. Changes made while the screen
        // is open appear only after it is created again.
        UserStateModel usm = UserStateModel.load(this);

        ListView view = UIHelper.with(this).view(ListView.class, R.id.items);

        // The first line's count is a literal 1 and is not read from the model. Each other line
        // appends one counter to its label.
        view.setAdapter(new SelectorAdapterBase<String>(this, new String[]{
                "Загрузка приложения - 1",
                "Каждое открытие приложения - " + usm.getCountOfOpenApplication(),
                "Каждый переход из чтения в «Ход времени» - " + usm.getCountOfTransitionsFromReadToTimeline(),
                "Каждый переход из чтения в «Судьбы» - " + usm.getCountOfTransitionsFromReadToPersons(),
                "Каждый переход из чтения в «Игры в слова» - " + usm.getCountOfTransitionsFromReadToQuiz(),
                "Каждое открытие описания события в «Ходе времени» - " + usm.getCountOfOpenDescriptionsFromTimeline(),
                "Каждый открытие описания события в «Судьбах» - " + usm.getCountOfOpenDescriptionsFromPersons(),
                "Каждый квиз, по которому пользователь дал правильные ответы - " + usm.getCountOfRightAnsweredQuizzes(),
                "Прочтение одной главы книги (т.е. просмотр всех страниц главы) - " + usm.getChaptersCompleted(),
                "Каждый шеринг общей информации о приложении - " + usm.getCountOfSharingGeneralInformation(),
                "Каждый шеринг запроса о помощи с ответом на вопрос Викторины в VK и FB - " + usm.getCountOfSharingHelpAnswers(),
        }) {
            @Override
            protected View inflate(final String item, boolean isSelected) {

                // A new TextView is made for every item and the selection flag is ignored, so
                // selected and unselected rows look the same.
                TextView view = new TextView(StatActivity.this);
                view.setPadding(10, 10, 10, 10);
                // The size is in dip, so text scales with screen density, while the padding above
                // is in raw pixels.
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                view.setText(item);
                return view;
            }
        });
    }

    /**
     * The parent serves both as the intent's context and as the first argument to the stack push.
     */
    public static void show(Activity parent) {
        Intent intent = new Intent(parent, StatActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }
}
