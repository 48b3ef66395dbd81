package com.pelvano.http.response;

/**
 * 地址返回，由子类从整个json中取出url
 * 
 */
public abstract class ApiUrlResponse extends ApiStringResponse {

}
