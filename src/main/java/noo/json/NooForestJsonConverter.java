/*
 * Adapts the Forest HTTP client's JSON converter interface to the project's Json helper. Decoding,
 * encoding and map conversion all delegate to Json or JsonObject.
 */
package noo.json;

import com.dtflys.forest.converter.json.ForestJsonConverter;
import com.dtflys.forest.utils.ForestDataType;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

public class NooForestJsonConverter implements ForestJsonConverter {

    @Override
    public <T> T convertToJavaObject(String source, Class<T> targetType) {
        return Json.decodeValue(source, targetType);
    }

    @Override
    public <T> T convertToJavaObject(String source, Type targetType) {
        return Json.decodeValue(source, targetType);
    }

    @Override
    public ForestDataType getDataType() {
        return ForestDataType.JSON;
    }

    @Override
    public String encodeToString(Object obj) {
        return Json.encode(obj);
    }


    /**
     * Only JsonObject and text are supported. A JsonObject yields its backing map, a CharSequence
     * is parsed as JSON first, and anything else returns null.
     */
    @Override
    public Map<String, Object> convertObjectToMap(Object obj) {
        if (obj instanceof JsonObject) {
            return ((JsonObject) obj).getMap();
        }
        if (obj instanceof CharSequence) {
            return new JsonObject(obj.toString()).getMap();
        }
        return null;
    }

    /**
     * Empty, so the date format cannot be changed, and getDateFormat always reports the fixed
     * pattern.
     */
    @Override
    public void setDateFormat(String dateFormat) {
    }

    @Override
    public String getDateFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * The charset argument is not passed on; the bytes go to Json.decodeValue as they are.
     */
    @Override
    public <T> T convertToJavaObject(byte[] source, Class<T> targetType, Charset charset) {
        return Json.decodeValue(source, targetType);
    }

    @Override
    public <T> T convertToJavaObject(byte[] source, Type targetType, Charset charset) {
        return Json.decodeValue(source, targetType);
    }

}
