package noo.util;

/**
 * 对象存储(OSS)工具，配置 oss.endpoint 时由 ModuleConfig 创建。
 * 目前仅有声明，尚无调用方使用其方法。
 */
public class OSSUtil {
}
