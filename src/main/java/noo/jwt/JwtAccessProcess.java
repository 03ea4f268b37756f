/*
 * Hooks used by JwtToken: the signing secret for each domain, the name of the token header, and
 * the per-request access check.
 */
package noo.jwt;

import javax.servlet.http.HttpServletRequest;

public interface JwtAccessProcess {

    default String getDomainSecret(String dn) {
        return dn;
    }


    boolean canAccess(HttpServletRequest request, String origin);

    default String tokenNameInHeader() {
        return "Token";
    }
}
