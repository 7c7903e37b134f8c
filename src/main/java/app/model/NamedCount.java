/*
 * Pairs a name string with an integer count as public mutable fields.
 */
package app.model;

public class NamedCount {
    public String name;
    public int count;

    public NamedCount(String name, int count){
        this.name = name;
        this.count = count;
    }
}
