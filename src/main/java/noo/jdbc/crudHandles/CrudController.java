/*
 * Exposes every registered ICrudService over HTTP under /api/{service}/: fixed routes for list,
 * create, update, delete, load and upload, plus a reflective route that calls a public method
 * taking one JsonObject. Services are indexed by serviceName() once at construction; each handler
 * looks up the service, stamps request metadata into params through addRequestMeta and usually
 * wraps the result with Resp. Token checking is declared by RequireToken on the class as well as
 * on most handlers.
 */
package noo.jdbc.crudHandles;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import noo.exception.BusinessException;
import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.jwt.RequireToken;
import noo.util.C;
import noo.util.Req;
import noo.util.Resp;
import noo.util.S;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequireToken
public class CrudController {

    private Logger log = LoggerFactory.getLogger(CrudController.class);

    // service name ==> service
    private Map<String, ICrudService> services = new HashMap<>();

    @Autowired
    public CrudController(List<ICrudService> services) {
        // A blank or duplicate name throws, so construction fails instead of one service hiding
        // another.
        if(services != null) {
            for(ICrudService service : services) {
                String name = service.serviceName();
                if(S.isBlank(name)) {
                    throw new RuntimeException("service name can not be empty");
                }
                if (this.services.containsKey(name)) {
                    throw new RuntimeException("service name [" + name + "] is already exist");
                }
                this.services.put(name, service);
                log.info("service [" + name + "] is registered");
            }
        }
    }

    @RequestMapping( "/api/{service}/service.{method}" )
    @RequireToken
    public JsonObject method(HttpServletRequest request,
                           @PathVariable(value = "service", required = true) String service,
                           @PathVariable(value = "method", required = true) String method,
                           JsonObject params
                           ) {
        log.debug(service+"."+method + "=>>" + params.encode());
        ICrudService s = services.get(service);
        if (s == null) {
            throw new RuntimeException("service [" + service + "] not found");
        }
        try{
            // getMethod finds only public methods, inherited ones included, taking exactly one
            // JsonObject; an unknown name throws NoSuchMethodException and ends in the generic
            // failure below.
            Method m = s.getClass().getMethod(method,JsonObject.class);
            // 检测方法是否合法，不合法则不能调用
            if(!Modifier.isPublic(m.getModifiers()) || m.isAnnotationPresent(NotServiceMethod.class)){
                throw new BusinessException("没有找到接口，调用失败。");
            }
            // Metadata is added only after the checks pass, so the invoked method receives it in
            // params.
            addRequestMeta(request,service,method,params);
            Object res = m.invoke(s,params);
            // null and any non-JSON return value both produce a plain success message.
            if(res == null){
                return Resp.success("操作成功！");
            }else if(res instanceof  JsonObject) {
                return Resp.success((JsonObject)res);
            }else if(res instanceof  JsonArray) {
                return Resp.success((JsonArray)res);
            }else{
                return Resp.success("操作成功！");
            }

        }catch(Exception e){
            // A BusinessException thrown here passes through; one thrown by the service arrives
            // wrapped in InvocationTargetException and is unwrapped via getCause, so its message
            // reaches the client. Anything else becomes a generic failure naming the method.
            if(e instanceof BusinessException){
                throw (BusinessException)e;
            }
            if(e.getCause() instanceof BusinessException){
                throw (BusinessException)e.getCause();
            }
            e.printStackTrace();
            throw new BusinessException("调用方法失败。"+ method);
        }
    }

    @RequestMapping("/api/{service}/list")
    @RequireToken
    public JsonArray getList(HttpServletRequest request,
                           @PathVariable(value = "service", required = true) String service,
                           JsonObject params) {
        log.debug(service+".list=>>" + params.encode());
        ICrudService s = services.get(service);
        if (s == null) {
            throw new RuntimeException("service [" + service + "] not found");
        }
        addRequestMeta(request,service,"list",params);
        // Returns the service's array without Resp wrapping, unlike the other routes.
        return s.list(params);
    }

    @RequestMapping("/api/{service}/create")
    @RequireToken
    public JsonObject create(HttpServletRequest request,
                             @PathVariable(value = "service", required = true) String service,
                             JsonObject params) {
        log.debug(service+".create=>>" + params.encode());
        ICrudService s = services.get(service);
        if (s == null) {
            throw new RuntimeException("service [" + service + "] not found");
        }
        addRequestMeta(request,service,"create",params);
        JsonObject res = s.create(params);
        // Wraps the result even when the service returns null.
        return Resp.success("保存成功！", res);
    }

    @RequestMapping("/api/{service}/update")
    @RequireToken
    public JsonObject update(HttpServletRequest request,
                         @PathVariable(value = "service", required = true) String service,
                         JsonObject params) {
        log.debug(service+".update=>>" + params.encode());
        ICrudService s = services.get(service);
        if (s == null) {
            throw new RuntimeException("service [" + service + "] not found");
        }
        addRequestMeta(request,service,"update",params);
        JsonObject res = s.update(params);
        // A null result gives only the message.
        if(res == null){
            return Resp.success("保存成功！");
        }else{
            return Resp.success("保存成功！", res);
        }
    }

    @RequestMapping("/api/{service}/delete")
    @RequireToken
    public JsonObject delete(HttpServletRequest request,
                             @PathVariable(value = "service", required = true) String service,
                             JsonObject params) {
        log.debug(service+".delete=>>" + params.encode());
        ICrudService s = services.get(service);
        if (s == null) {
            throw new RuntimeException("service [" + service + "] not found");
        }
        addRequestMeta(request,service,"delete",params);
        JsonObject res = s.delete(params);
        if(res == null){
            return Resp.success("删除成功！");
        }else{
            return Resp.success("删除成功！", res);
        }
    }

    @RequestMapping("/api/{service}/load")
    @RequireToken
    public JsonObject edit(HttpServletRequest request,
                           @PathVariable(value = "service", required = true) String service,
                           JsonObject params) {
        log.debug(service+".load=>>" + params.encode());
        ICrudService s = services.get(service);
        if (s == null) {
            throw new RuntimeException("service [" + service + "] not found");
        }
        addRequestMeta(request,service,"load",params);
        JsonObject res = s.load(params);
        return Resp.success(res);
    }

    @PostMapping("/api/{service}/upload")
    public JsonObject uploadFile(HttpServletRequest request,
                                 @PathVariable(value = "service", required = true) String service,
                                 MultipartFile file,
                                 JsonObject params) {
        // Does not call addRequestMeta, so params carry no _reqid, _ip, _service or _method.
        log.info(service+".upload=>> filename: " + file.getOriginalFilename() + "  Param:" + params.encode());

        // try-with-resources closes the stream once upload returns, so the service must read it
        // within the call; an IOException becomes a failed response.
        try (InputStream is = file.getInputStream()) {
            long filesize = file.getSize();
            String fileName = file.getOriginalFilename();
            ICrudService s = services.get(service);
            if (s == null) {
                // Only IOException is caught, so an unknown service still throws.
                throw new RuntimeException("service [" + service + "] not found");
            }
            JsonObject result = s.upload(params,is, fileName, filesize);
            return Resp.success(result);
        } catch (IOException e) {
            e.printStackTrace();
            return Resp.fail("上传失败，原因："+e.getMessage());
        }

    }

    private void addRequestMeta(HttpServletRequest request,String service,String method,JsonObject params){
        String reqid = request.getHeader("reqid");
        // A reqid header from the client is reused; otherwise a new id comes from C.uid().
        if(S.isBlank(reqid)){ reqid = C.uid(); }
        // These underscore keys overwrite any same-named keys sent by the client.
        params.put("_reqid",reqid);
        String ip = Req.getClientIP(request);
        params.put("_ip",ip);
        params.put("_service",service);
        params.put("_method",method);
    }

}
