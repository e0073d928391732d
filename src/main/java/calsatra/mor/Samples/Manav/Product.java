package calsatra.mor.Samples.Manav;

/**
 * Satılacak ürünü temsil eden sınıf.
 */
public class Product {
    private String name;
    private String origin;
    /**
     * Querier sets this to -1 when the product node has no price field.
     */
    private float price;
    private String id;
    private String picture;
    private String thumbnail;

    public Product(String id, String name, String origin, float price, String picture, String thumbnail) {
        this.name = name;
        this.origin = origin;
        this.price = price;
        this.id = id;
        this.picture = picture;
        this.thumbnail = thumbnail;
    }

    /**
     * Name, origin and ID return "" for null, while picture and thumbnail are returned as stored.
     */
    public String getName() {
        return (name!=null) ? name : "";
    }
    public String getOrigin() {
        return (origin!=null) ? origin : "";
    }
    public String getPicture() {
        return picture;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    public String getId() {
        return (id!=null) ? id : "";
    }
    public float getPrice() {
        return price;
    }
}
