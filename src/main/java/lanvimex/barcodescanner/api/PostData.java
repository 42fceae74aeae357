package lanvimex.barcodescanner.api;

import java.util.LinkedHashMap;

@SuppressWarnings("ALL")
public class PostData extends LinkedHashMap<String, String> {

    public PostData() {
        super();
    }

    public PostData(String commandType) {
        put(ApiStringConstants.COMMAND_TYPE, commandType);
    }


    /**
     * Encode the value before putting
     */
    @Override
    public String put(String key, String value) {
        value = value.replace("%", "%25");
        value = value.replace(" ", "%20");
        return super.put(key, value);
    }

}
