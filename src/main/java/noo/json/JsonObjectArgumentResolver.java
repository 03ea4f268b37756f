/*
 * Spring MVC argument resolver that fills JsonObject controller parameters, preferring a decoded
 * JSON body and falling back to the servlet parameter map.
 */
package noo.json;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 为控制器中的 JsonObject 参数取值: JSON 请求体，否则为请求参数(查询串、表单、multipart 字段)
 */
public class JsonObjectArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Matches the exact class only, so subclasses of JsonObject are not handled here.
        return parameter.getParameterType() == JsonObject.class;
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        String contentType = request.getContentType();
        // A prefix match also accepts suffixes such as application/json;charset=UTF-8. The body is
        // decoded as UTF-8 regardless of any declared charset.
        if (contentType != null && contentType.startsWith("application/json")) {
            String body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
            // A blank body falls through to the parameter map instead of producing an error.
            if (!body.isBlank()) {
                return new JsonObject(body);
            }
        }
        JsonObject params = new JsonObject();
        request.getParameterMap().forEach((k, v) ->
                params.put(k, v.length == 1 ? v[0] : new JsonArray(Arrays.asList((Object[]) v))));
        return params;
    }
}
