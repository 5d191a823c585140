/*
 * Plain holder for a float view's type and text, filled through its setters and read by FloatView;
 * the setters accept any value without checks.
 */
package params;

/**
 * What a flashback float view shows: its type (1 traffic, 2 action) and its text.
 */
public class FloatParams {
    int type;
    String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
