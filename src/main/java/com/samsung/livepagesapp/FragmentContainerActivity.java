/*
 * Hosts a drawer layout with an empty frame for fragments. The show method starts it straight from
 * the parent, not through the application's activity stack, with an upward slide animation.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class FragmentContainerActivity extends BaseActionBarActivityWithDrawable {
    private FrameLayout fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_container_activity);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
    }

    public static void show(Activity parent ){
        Intent intent = new Intent(parent, FragmentContainerActivity.class);
        // The transition override comes right after startActivity so that it applies to this
        // launch.
        parent.startActivity(intent);
        parent.overridePendingTransition(R.anim.up_activity_in_slide,  R.anim.up_activity_out_slide);
    }


}
