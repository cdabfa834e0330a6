package com.cytetor.common.constraint;

/**
 * 签名token提供者
 */
public interface ISignTokenReader {

    /**
     * 根据signId返回token
     */
    public String getToken(String signId);

}
