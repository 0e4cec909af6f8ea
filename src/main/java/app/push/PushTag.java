package app.push;

/**
 * A named tag whose count starts at 1 when constructed.
 */
public class PushTag {

    public String name;
    public int count;


    public PushTag(String name) {
        this.name = name;
        this.count = 1;
    }
}
