/*
 * Shows a drawer screen of usage counters: it loads the saved user state model from the view's
 * context, builds one label per counter with its count appended, and puts them in a list through
 * an anonymous selector adapter whose rows are plain text views.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.ui.calendar.SelectorAdapterBase;
import com.samsung.livepagesapp.util.UIHelper;

public class FragmentStat extends FragmentBaseToolbar {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.drawer_screen_stat, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {

        // Counters are read once, when the view is built, so the list is a snapshot and does not
        // change while it is on screen.
        UserStateModel stateModel=UserStateModel.load(v.getContext());
        ListView list= UIHelper.with(v).view(ListView.class,R.id.items);
        // Eleven entries: the first has a fixed count of 1, and each of the other ten appends the
        // current value of a state model getter to its label.
        String[] strings=new String[]{
                "Загрузка приложения - 1"
                ,"Каждое открытие приложения - "+stateModel.getCountOfOpenApplication()
                ,"Каждый переход из чтения в «Ход времени» - "+stateModel.getCountOfTransitionsFromReadToTimeline()
                ,"Каждый переход из чтения в «Судьбы» - "+stateModel.getCountOfTransitionsFromReadToPersons()
                ,"Каждый переход из чтения в «Игры в слова» - "+stateModel.getCountOfTransitionsFromReadToQuiz()
                ,"Каждое открытие описания события в «Ходе времени» - "+stateModel.getCountOfOpenDescriptionsFromTimeline()
                ,"Каждый открытие описания события в «Судьбах» - "+stateModel.getCountOfOpenDescriptionsFromPersons()
                ,"Каждый квиз, по которому пользователь дал правильные ответы - "+stateModel.getCountOfRightAnsweredQuizzes()
                ,"Прочтение одной главы книги (т.е. просмотр всех страниц главы) - "+stateModel.getChaptersCompleted()
                ,"Каждый шеринг общей информации о приложении - "+stateModel.getCountOfSharingGeneralInformation()
                ,"Каждый шеринг запроса о помощи с ответом на вопрос Викторины в VK и FB - "+stateModel.getCountOfSharingHelpAnswers()
        };
        Context ctx=v.getContext();

        SelectorAdapterBase<String> adapter=new SelectorAdapterBase<String>(ctx,strings) {
            @Override
            protected View inflate(String item, boolean isActive) {

                // Each call builds a new row with no view reuse, and isActive is ignored, so
                // selected and unselected rows look the same. The context comes from the fragment
                // rather than from ctx.
                TextView txt=new TextView(FragmentStat.this.getContext());
                txt.setPadding(10,10,10,10);
                // Text size is given in density-independent units, while the padding on the line
                // above is in raw pixels.
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                txt.setText(item);
                return txt;
            }
        };
        list.setAdapter(adapter);

    }
}
