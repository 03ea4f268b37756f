/*
 * Supplies the unified-authentication server address and per-system redirect and logout addresses.
 */
package noo.rest.security.processor.unify;

/**
 * 统一认证的配置地址定义
 */
public interface UniCasDefinition {
	
	public String getSystemRedirectUrl(String returnUrl);
	
	public String casUrl();
	
	public String getSystemLogoutUrl(String systemCode);
	
}
