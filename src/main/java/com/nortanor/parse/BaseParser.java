/*
 * HttpClientUtils calls the single abstract method with the raw response text.
 */
package com.nortanor.parse;

/** 把接口返回的文本解析成结果对象 */
public abstract class BaseParser<T> {

	public abstract T parseObject(String data);
}
