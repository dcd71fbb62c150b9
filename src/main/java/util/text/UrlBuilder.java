package util.text;

public class UrlBuilder {

    public static StringBuilder start(String s) {
        return new StringBuilder(s);
    }
}
