// Stand-in for the JSON facade under the package that LevelConfig imports; hands on to com.alibaba.fastjson.JSON.
package alibaba.fastjson;

public final class JSON {
    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
