package com.tencent.httpproxy.api;

/**
 * A getvinfo CGI client of one download facade type (FactoryManager.getvinfo).
 */
public interface IGetvinfoCGI {
}
