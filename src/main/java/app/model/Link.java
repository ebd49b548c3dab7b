/*
 * Mutable pair of a URL and a name, both null until they are set.
 */
package app.model;

public class Link {
    public String url;
    public String name;


    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }


}
