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
  // No initializer: the base constructor may set this before field initializers run.
  private CharSequence pendingTitle;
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
    if (pendingTitle != null) {
      titleView.setText(pendingTitle);
      pendingTitle = null;
    }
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
    // titleView is assigned in initUI, so it is still null while the parent constructor applies a
    // title from attributes; that title is kept in pendingTitle and initUI applies it.
    if (titleView == null) {
      pendingTitle = text;
      return;
    }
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
