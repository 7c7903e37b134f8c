/*
 * Plain data holder with public mutable fields, each copied directly from the matching constructor
 * argument with no validation or defaults.
 */
package app.model;

public class Listing {
   public int id;
   public int rank;
   public String title;
   public String address;
   public String phone;
   public int total;
   public String url;

    public Listing(int id, int rank, String title, String address, String phone, int total, String url){
       this.id = id;
       this.rank = rank;
       this.title = title;
       this.address = address;
       this.phone= phone;
       this.total = total;
       this.url = url;
    }
}
