/*
 * Gets the chain context, already positioned at the next step, and must return a response.
 */
package common;

import v4.RequestContext;

public interface HttpInterceptor {
    HttpResponse intercept(RequestContext chain);
}
