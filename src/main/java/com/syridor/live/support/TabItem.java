package com.syridor.live.support;

import androidx.fragment.app.Fragment;

/**
 * A page of the cleaner's home: its command ("clean", "space"), its place in the pager and the
 * fragment that shows it. The command is also its bottom-bar tag.
 */
public class TabItem extends BottomTabItem {

    /**
     * Makes the page's fragment when the pager first asks for it.
     */
    public interface FragmentCreator {
        Fragment create();
    }

    private final String cmd;
    private final FragmentCreator creator;
    private int index;

    public TabItem(String cmd, String title, int iconRes, FragmentCreator creator) {
        super(cmd, title, iconRes);
        this.cmd = cmd;
        this.creator = creator;
    }

    public String getCmd() {
        return cmd;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public Fragment createFragment() {
        return creator.create();
    }
}
