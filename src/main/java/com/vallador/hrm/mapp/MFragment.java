package com.vallador.hrm.mapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;


/**
 * Base for fragments that take part in back-press handling through handleBackPressed.
 */
public abstract class MFragment extends Fragment {
    public static final String FRAGMENT_NAME = "";

    public MFragment() {
        super();
    }

    /**
     * Return true if can handle the back pressed
     * else return false
     */
    protected boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        // Visible nested MFragments get the first chance; this fragment's own child back stack is
        // popped only if none of them handled it.
        if (handleBackPressed(fm)) {
            return true;
        } else if (getUserVisibleHint() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Passes the back press to the visible MFragments; returns true once one of them handles it.
     */
    public static boolean handleBackPressed(FragmentManager fm) {
        if(fm.getFragments() != null){
            // Stops at the first fragment that handles the press, in the order the manager lists
            // them.
            for(Fragment f : fm.getFragments()){
                if(f != null && f.isVisible() && f instanceof MFragment && ((MFragment)f).onBackPressed()) return true;
            }
        }

        return false;
    }
}
