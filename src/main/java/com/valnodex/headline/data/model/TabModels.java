package com.valnodex.headline.data.model;

public final class TabModels {

    /**
     * A tab: its title, its icon and selected icon (URLs or drawable names), and whether it is the
     * refresh tab.
     */
    public static class TabItemData {
        private final String title;
        private final String icon;
        private final String selectedIcon;
        private final boolean refreshTab;

        public TabItemData(String title, String icon, String selectedIcon, boolean refreshTab) {
            this.title = title;
            this.icon = icon;
            this.selectedIcon = selectedIcon;
            this.refreshTab = refreshTab;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getSelectedIcon() {
            return selectedIcon;
        }

        public boolean isRefreshTab() {
            return refreshTab;
        }
    }
}
