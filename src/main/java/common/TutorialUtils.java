/*
 * Searches the items in order and returns the first match, so when a type appears twice the
 * earlier page is found.
 */
package common;

import java.util.List;

public class TutorialUtils {
    /**
     * The page of a demo type in a list of tutorial items, 0 when it has none.
     */
    public static int indexOf(List<TutorialController.Item> items, String demoType) {
        for (int i = 0; i < items.size(); i++) {
            // equals is called on the item's type, so a null demoType argument matches nothing and
            // gives 0.
            if (items.get(i).demoType.equals(demoType)) {
                return i;
            }
        }
        return 0;
    }
}
