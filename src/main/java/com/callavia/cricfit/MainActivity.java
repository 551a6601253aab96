/*
 * Keeps one fragment container under a custom bar, whose title text and back button this activity
 * owns, and above a tab bar whose two tabs each reset the container. A tab press empties the
 * fragment back stack before putting in a fresh root fragment, so each tab starts at its root.
 * Fragments pushed later, such as the video player, call setTitle and showBackButton themselves,
 * and onBackStackChanged hides the button once the stack is empty. Bar state goes into the
 * saved-state bundle and is read back in onCreate, because the views are rebuilt while the
 * fragment manager restores the fragments.
 */
package com.callavia.cricfit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callavia.cricfit.fragments.BrowseFragment;
import com.callavia.cricfit.fragments.StageFragment;
import com.callavia.cricfit.view.TextImageButton;

/**
 * Hosts the fragments under a top bar (title and back button) and above a tab bar (Stages,
 * Browse). The back button pops the fragment back stack and hides once the stack is empty.
 */
public class MainActivity extends Activity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Bundle keys for the bar's title and, only while the back button shows, its label.
     */
    private static final String STATE_TITLE = "STATE_TITLE";
    private static final String STATE_BACK_LABEL = "STATE_BACK_LABEL";

    private TextView tvTitle;
    private Button btBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        btBack = (Button) findViewById(R.id.bt_back);
        // Back pops one entry, and the listener registered on the next line then hides the button
        // when that pop empties the stack.
        btBack.setOnClickListener(v -> getFragmentManager().popBackStack());
        getFragmentManager().addOnBackStackChangedListener(this);

        ((TextImageButton) findViewById(R.id.tab_stages)).becomeButton(true, true,
                v -> showTab(new StageFragment(), R.string.tab_stages));
        ((TextImageButton) findViewById(R.id.tab_browse)).becomeButton(true, true,
                v -> showTab(new BrowseFragment(), R.string.browse));

        // Only a first launch shows the Stages tab; on recreation, calling showTab would replace
        // the restored fragment and clear its back stack.
        if (savedInstanceState == null) {
            showTab(new StageFragment(), R.string.tab_stages);
        } else {
            // The fragment manager restores the fragments; the bar is restored here.
            setTitle(savedInstanceState.getCharSequence(STATE_TITLE));
            // A missing label means the button was hidden when state was saved, so showBackButton
            // is not called.
            if (savedInstanceState.getString(STATE_BACK_LABEL) != null)
                showBackButton(savedInstanceState.getString(STATE_BACK_LABEL));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(STATE_TITLE, tvTitle.getText());
        // The label is saved only while the button is visible, so on restore its presence alone
        // decides whether showBackButton runs.
        if (btBack.getVisibility() == View.VISIBLE)
            outState.putString(STATE_BACK_LABEL, btBack.getText().toString());
    }

    /**
     * Clears the back stack and shows a tab's root fragment.
     */
    private void showTab(Fragment rootFragment, int titleId) {
        FragmentManager fragmentManager = getFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once and before the
        // replace below, so the new root is not stacked above an old screen; when entries existed,
        // this also fires onBackStackChanged and hides the back button.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // No addToBackStack here, so the root is the bottom of the stack and the back button can
        // never remove it.
        fragmentManager.beginTransaction().replace(R.id.container, rootFragment).commit();
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Calling super as well keeps the window title equal to the text shown in the custom bar.
        super.setTitle(title);
        tvTitle.setText(title);
    }

    public void showBackButton(String label) {
        btBack.setText(label);
        btBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackStackChanged() {
        // Only an empty stack hides the button; showing it again is left to whoever pushes a
        // fragment, through showBackButton.
        if (getFragmentManager().getBackStackEntryCount() == 0)
            btBack.setVisibility(View.GONE);
    }
}
