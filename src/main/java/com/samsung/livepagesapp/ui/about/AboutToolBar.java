package com.samsung.livepagesapp.ui.about;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.samsung.livepagesapp.R;

/**
 * Toolbar with its own title and navigation views taken from a layout. The built-in navigation
 * icon and logo are cleared and kept unused.
 */
public class AboutToolBar extends Toolbar {

  private TextView titleView = null;
  private ImageView nav = null;

  public AboutToolBar(@NonNull Context context) {
    super(context);
    initUI();
  }

  public AboutToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initUI();
  }

  public AboutToolBar(@NonNull Context context,
                      @Nullable AttributeSet attrs,
                      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initUI();
  }

  private ToolBarListener toolBarListener = null;

  public void setToolBarListener(ToolBarListener listener) {
    this.toolBarListener = listener;
  }

  private void fireOnNavigation() {
    if (toolBarListener != null) this.toolBarListener.onNavigation();
  }

  public interface ToolBarListener {
    void onNavigation();
  }

  public void initUI() {
    // super is called directly because this class's own setNavigationIcon overrides do nothing.
    super.setNavigationIcon(null);
    super.setLogo(null);
    inflate(getContext(), R.layout.about_toolbar, this);
    titleView = findViewById(R.id.title);
    nav = findViewById(R.id.nav_icon);
    // A tap on the custom icon is passed to the listener; with no listener set it is dropped.
    nav.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        fireOnNavigation();
      }
    });
  }

  @Override
  public void setTitle(CharSequence text) {
    // titleView is assigned in initUI, which every constructor runs before a title can be set from
    // outside.
    titleView.setText(text);
  }

  @Override
  public void setTitle(int resId) {
    titleView.setText(resId);
  }

  /**
   * Ignored so that callers and themes cannot bring back the built-in icon next to the custom nav
   * view.
   */
  @Override
  public void setNavigationIcon(Drawable icon) {
    // Do nothing
  }

  @Override
  public void setNavigationIcon(int resId) {
    // Do nothing
  }
}
