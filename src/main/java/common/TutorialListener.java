/*
 * Callback set through TutorialController.setListener; animateArrows is called after each finished
 * cross-fade.
 */
package common;

/**
 * Told by the tutorial when its arrows should follow the pages.
 */
public interface TutorialListener {
    void fadeInArrows();

    /**
     * The page has changed: each arrow shows whether there is a page its way.
     */
    void animateArrows();
}
