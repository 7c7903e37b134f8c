/*
 * Holds an integer id alongside a map LatLng position, title and snippet, each assigned directly
 * by the constructor.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

public class Marker2 {
    public int id;
    public String title;
    public LatLng position;
    public String snippet;

    public Marker2(int id, String title, LatLng position, String snippet) {
        this.id = id;
        this.title = title;
        this.position = position;
        this.snippet = snippet;
    }
}
