/*
 * Gson-mapped navigation configuration: a section holds menu groups, a group holds items, and an
 * item can hold one level of sub-items and carry filters. An item is visible only when its id is
 * registered in SectionRegistry and every filter has a resolution, meaning either its conditions
 * hold or it carries a fail action; a dependent filter must resolve first. Each filter turns its
 * Type into one current value through getValuesForType and checks that value against its
 * Conditions list. needResolution then returns the first fail action whose conditions do not hold,
 * which lets an item stay visible while still asking for an action.
 */
package elleria.library.model.init;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import elleria.library.manager.BaseAccountManager;

import unnamed.ConnectivityUtils;
import unnamed.PremiumManager;
import unnamed.SectionRegistry;
import unnamed.SnackbarHelper;

@Keep
public abstract class NavigationCommon {

    public NavigationSection Account;

    public NavigationSection Main;

    @Keep
    public static class Analytics {

        @SerializedName("event")
        public Event Event;

        @SerializedName("view")
        public String View;

        @Keep
        public static class Event {

            @SerializedName("action")
            public String Action;

            @SerializedName("category")
            public String Category;

            @SerializedName("label")
            public String Label;

            @Override
            public String toString() {
                // Builds "category/action/label"; a null part is printed as "null".
                return Category + '/' + Action + '/' + Label;
            }
        }
    }

    @Keep
    public abstract static class FilterCommon {

        @SerializedName("conditions")
        public String[] Conditions;

        @SerializedName("type")
        public String Type;

        @SerializedName("fail_action")
        FailAction FailAction;

        /**
         * Typed as the concrete Navigation.Filter, so a dependent filter can also use the
         * "provider" type.
         */
        @SerializedName("depend_filter")
        Navigation.Filter DependFilter;

        /**
         * Returns null whenever this filter's conditions hold, even if the dependent filter would
         * fail. Otherwise it prefers the dependent filter's fail action, then its own, and returns
         * null when neither exists. Example: this filter fails with no FailAction, and
         * DependFilter fails with action A, so the result is A.
         */
        FailAction getFailActionIfNeeded(Context context) {
            if (!conditionAreRespected(context)) {
                if (DependFilter != null) {
                    FailAction fail = DependFilter.getFailActionIfNeeded(context);
                    if (fail != null)
                        return fail;
                }

                if (FailAction != null)
                    return FailAction;
            }
            return null;
        }

        /**
         * Returns the current value for Type, or null for an unhandled type or a device that
         * matches none of the three size checks. Subclasses call this first and only handle their
         * own types when it returns null.
         */
        public String getValuesForType(Context context) {
            switch (Type) {

                case "device":
                    if (ConnectivityUtils.isSmartphone(context)) {
                        return "smartphone";

                    } else if (ConnectivityUtils.isTabletLarge(context)) {
                        return "tablet_large";

                    } else if (ConnectivityUtils.isTabletSmall(context)) {
                        return "tablet_small";
                    }

                    break;

                case "premium":
                    PremiumManager manager = SnackbarHelper.resolveDependency(context, PremiumManager.class);
                    // Only a level strictly above 1 counts as "active", so level 1 gives
                    // "inactive".
                    return manager.getPremiumLevel() > 1 ? "active" : "inactive";

                case "account":
                    BaseAccountManager accountManager2 = BaseAccountManager.getInstance();
                    return accountManager2.isConnected(context) ? "connected" : "disconnected";
            }

            return null;
        }

        /**
         * No conditions means the filter passes. A null value means it fails. Otherwise the value
         * must appear in Conditions exactly, with case counting. Example: Conditions
         * ["smartphone","tablet_small"] on a large tablet gives "tablet_large", which is not in
         * the list, so the result is false.
         */
        private boolean conditionAreRespected(Context context) {
            if (Conditions == null || Conditions.length == 0) {
                return true;
            }

            String values = this.getValuesForType(context);
            if (values == null) {
                return false;
            }

            return Arrays.asList(Conditions).contains(values);
        }

        /**
         * An unresolved dependent filter makes this one unresolved too. Otherwise a filter that
         * has a FailAction always counts as resolved, even when its conditions fail, so the item
         * stays visible and needResolution reports the action.
         */
        boolean hasResolution(Context context) {
            if (DependFilter != null && !DependFilter.hasResolution(context)) {
                return false;
            }

            return FailAction != null || conditionAreRespected(context);
        }

        @Keep
        public static class FailAction {

            @SerializedName("button")
            public Button Button;

            @SerializedName("id")
            public String Id;

            @SerializedName("label")
            public String Label;

            @Keep
            public static class Button {

                @SerializedName("id")
                public String Id;

                @SerializedName("label")
                public String Label;
            }
        }
    }

    @Keep
    public static class MenuGroup {

        @SerializedName("items")
        public ArrayList<MenuItem> Items;

        @SerializedName("label")
        public String Label;
    }

    @Keep
    public static class MenuItem {

        @SerializedName("analytics")
        public Analytics Analytics;

        @SerializedName("attributes")
        public HashMap<String, String> Attributes;

        @SerializedName("filters")
        ArrayList<Navigation.Filter> Filters;

        @SerializedName("id")
        public String Id;

        @SerializedName("image")
        public String Image;

        @SerializedName("items")
        public ArrayList<MenuItem> Items;

        @SerializedName("label")
        public String Label;

        @SerializedName("link")
        public String Link;

        public String parentSectionId;

        /**
         * Looks the id up in SectionRegistry; isVisible hides any item whose id is not registered.
         */
        private boolean isKnow(Context context, String id) {
            SectionRegistry registry = SnackbarHelper.resolveDependency(context, SectionRegistry.class);
            return registry.hasSection(id);
        }

        public int getResourceImage(Context context, String resourceName) {
            SectionRegistry registry = SnackbarHelper.resolveDependency(context, SectionRegistry.class);
            SectionRegistry.SectionComponent component = registry.getSection(resourceName);
            // Returns -1 when no section component is registered under the given name.
            return component != null ? component.getTitleResId(resourceName) : -1;
        }

        public boolean isVisible(Context context) {
            // Unknown id
            if (!this.isKnow(context, this.Id)) {
                return false;
            }

            // Empty or no filters
            if (Filters == null || Filters.isEmpty()) {
                return true;
            }

            // Filters
            boolean valid = true;

            // Stops at the first filter without a resolution and leaves valid as false; filters
            // after it are not evaluated.
            for (Navigation.Filter filter : Filters) {
                valid = filter.hasResolution(context);
                if (!valid)
                    break;
            }

            return valid;
        }

        /**
         * Walks the filters in list order and returns the first fail action found. This does not
         * check isVisible, so callers check visibility separately.
         */
        public FilterCommon.FailAction needResolution(Context context) {
            if (Filters == null) {
                return null;
            }

            for (Navigation.Filter filter : Filters) {
                FilterCommon.FailAction fail = filter.getFailActionIfNeeded(context);
                if (fail != null) {
                    return fail;
                }
            }

            return null;
        }
    }

    @Keep
    public static class NavigationSection {

        @SerializedName("menu")
        public ArrayList<MenuGroup> Menu;

        /**
         * Scans groups and items in order and only considers visible top-level items. Ids are
         * compared case-insensitively. The sub-items of a visible item are searched only when that
         * item's own id does not match, and a sub-item must also be visible itself. Returns the
         * first match, or null.
         */
        public MenuItem findMenuItem(Context context, String id) {
            MenuItem menu = null;

            for (MenuGroup group : Menu) {
                for (MenuItem item : group.Items) {
                    if (item.isVisible(context)) {
                        if (id.equalsIgnoreCase(item.Id)) {
                            menu = item;

                        } else if (item.Items != null) {

                            for (MenuItem subItem : item.Items) {
                                if (id.equalsIgnoreCase(subItem.Id)
                                        && subItem.isVisible(context)) {
                                    menu = subItem;
                                    // Stores the parent's id on the shared sub-item object, and
                                    // the value stays there after the call.
                                    menu.parentSectionId = item.Id;
                                    break;
                                }
                            }
                        }
                    }
                    // Ends both loops as soon as a match has been found, so the first match in
                    // menu order wins.
                    if (menu != null) {
                        break;
                    }
                }
                if (menu != null) {
                    break;
                }
            }
            return menu;
        }
    }

}
