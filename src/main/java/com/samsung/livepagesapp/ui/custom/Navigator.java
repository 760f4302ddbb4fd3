/*
 * Keeps a back stack of PageEnum entries for one fragment container and replaces the container's
 * fragment on each push. set must run first; until then, or once the weakly held fragment manager
 * is collected, navigate pushes and shows nothing. Each push first asks the fragment last given to
 * setPage to save its private info, then adds the entry and commits a fade transaction. pop lets
 * that fragment veto going back, finishes the activity when the stack empties, and otherwise
 * rebuilds the new top from its PageEnum.
 */
package com.samsung.livepagesapp.ui.custom;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.ui.fragment.FragmentBase;
import com.samsung.livepagesapp.view.util.IStackInfoProvider;
import com.samsung.livepagesapp.view.util.PageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.inject.Inject;

public final class Navigator implements INavigator {

    @Inject
    public Navigator(){

    }

    /**
     * Only the page id is kept, not the fragment, so going back to a page asks
     * PageHelper.getFragment again.
     */
    private static final class StackItem {
        final PageEnum page;

        private StackItem(PageEnum page) {
            this.page = page;
        }

        public PageEnum getPage() {
            return page;
        }
    }

    /**
     * Weak references keep the navigator from holding the activity or its fragment manager alive;
     * each use checks get() for null.
     */
    private WeakReference<FragmentManager> refFragmentManager;
    private WeakReference<Activity> refActivity;
    private int layoutRes;
    private final ArrayList<StackItem> stack = new ArrayList<>();

    private WeakReference<FragmentBase> refPage;

    @Override
    public void set(final Activity activity, final FragmentManager fm, final int layoutRes) {
        this.refFragmentManager = new WeakReference<>(fm);
        this.refActivity = new WeakReference<>(activity);
        this.layoutRes = layoutRes;
    }

    @Override
    public void replaceTopClearActivity(){
        // History is dropped before the recreate, so getTop returns null until the next push.
        stack.clear();
        if(refActivity != null && refActivity.get() != null){
            refActivity.get().recreate();
        }
    }

    private void removeTop(){
        if(stack.size() <= 0){
            return;
        }
        int top = stack.size()-1;
        stack.remove(top);
    }

    @Override
    public PageEnum getTop(){
        if(stack.size() <= 0){
            return null;
        }
        int top = stack.size()-1;
        return stack.get(top).getPage();
    }

    @Override
    public int getSize(){
        return stack.size();
    }

    @Override
    public void navigate(final PageEnum page){
        navigate(page, R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void replaceTop(final PageEnum page){
        // If the following navigate returns early, the removed entry is not replaced and the stack
        // ends one entry shorter.
        removeTop();
        navigate(page);
    }

    @Override
    public void replaceTop(final FragmentBase fr){
        removeTop();
        navigate(fr);
    }

    @Override
    public void navigate(final FragmentBase fr){
        navigate(PageHelper.getPage(fr), fr, R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void navigate(final PageEnum page, final int enterAnimation, final int exitAnimation){
        navigate(page, PageHelper.getFragment(page), enterAnimation, exitAnimation);
    }

    /**
     * The entry is pushed before the commit, so getTop already reports the new page.
     * commitAllowingStateLoss lets the replace run even after the activity has saved its state,
     * though that change may then be lost on restore.
     */
    private void navigate(final PageEnum page, final FragmentBase fr, final int enterAnimation, final int exitAnimation){
        if(refFragmentManager == null
                || refFragmentManager.get() == null
                || fr == null
                || page == null){
            return;
        }
        saveState();
        stack.add(new StackItem(page));

        this.refFragmentManager.get()
                .beginTransaction()
                .setCustomAnimations(enterAnimation, exitAnimation)
                .replace(layoutRes, fr,page.toString())
                .commitAllowingStateLoss();
    }

    @Override
    public void pop(){
        if(refPage != null
                && refPage.get() != null
                && refPage.get().isOverrideBack()){
            return;
        }
        removeTop();
        if(stack.size() == 0){
            if(refActivity != null && refActivity.get() != null){
                refActivity.get().finish();
            }
            return;
        }
        // Example: with stack [A, B, C], removeTop leaves [A, B]. replaceTop(B) then drops B and
        // pushes it again, so the stack is [A, B] with B shown anew.
        PageEnum top = getTop();
        if(top != null){
            replaceTop(top);
        }
    }

    private void saveState(){
        if(refPage != null && refPage.get() != null &&  refPage.get() instanceof IStackInfoProvider){
            ((IStackInfoProvider) refPage.get()).onSavePrivateInfo();
        }
    }

    @Override
    public void setPage(final FragmentBase fragment){
        this.refPage = new WeakReference<>(fragment);
    }

    @Override
    public void navigateClearHistory(final PageEnum page){
        stack.clear();
        navigate(page);
    }

    @Override
    public void navigateClearHistory(final FragmentBase fr){
        stack.clear();
        navigate(fr);
    }

    @Override
    public void replaceStack(final PageEnum page){
        // Resets history to one entry with no fragment transaction, so the container keeps showing
        // what it already has.
        stack.clear();
        stack.add(new StackItem(page));
    }

}
