/*
 * Static helpers for Base64 and hex encoding, message digests, DES encryption and raw RSA
 * arithmetic on strings and byte arrays. The text variants chain these pieces: the WithBase16 and
 * WithBase64 methods encrypt and then encode, or decode and then decrypt. rsaCrypt and rsaDecrypt
 * pair modular exponentiation with Base64. One MessageDigest, created in the static initializer,
 * is shared by every digest and signing method, and each of them locks on it.
 */
package com.zentezo.sims.rtplt.component.security.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class CryptUtil
{
	/**
	 * MessageDigest is not thread-safe, so every use synchronizes on this shared instance, and
	 * digest() resets it for the next caller.
	 */
	private static MessageDigest md = null;
	public static final String ALGORITHM_PBEWithMD5AndDES = "";
    public static final String ALGORITHM_DES = "DES";
    /**
     * 65537 is the usual RSA public exponent, suitable as the e argument of rsaCrypt.
     */
    public static final BigInteger RSA_PUBLIC_KEY = new BigInteger("65537");
    public static final BigInteger RSA_MODULES=new BigInteger("");
    
    static {
       try
       {
        md = MessageDigest.getInstance("");
       }
       catch(Exception ex)
       {
           throw new RuntimeException(ex);
       }
    }
    
    /**
     * 使用Base64算法编码字节数组
     * @param b byte[]
     * @return String
     * 
     */
    public static final String base64Encode(byte[] b)
    {
    	Base64.Encoder encoder = Base64.getMimeEncoder();
        String s = encoder.encodeToString(b);
        // The MIME encoder breaks its output with CRLF every 76 characters; replacing and
        // stripping those breaks yields one unbroken line.
        s = s.replace('\r', ' ').replace('\n', ' ').replaceAll(" ", "");
        return s;
    }
    
    /**
     * 解码Base64形式的字符串
     * @param s String
     * @return byte[]
     */
    public static final byte[] base64Decode(String s)
    {
    	Base64.Decoder decoder = Base64.getMimeDecoder();
        try
        {
        	// Rejects input whose last '=' is not its final character. For example, "QQ=A" fails
        	// (last '=' at index 2, length 4), while "QQ==" passes.
        	if(s.lastIndexOf("=")>0 && s.lastIndexOf("=")+1 <s.length()){
        		throw new IOException("不是合法的编码");
        	}
            return decoder.decode(s);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 使用16进制格式
     * @param b byte[]
     * @return String
     */
    public static final String base16Encode(byte[] b)
    {
        int intTmp;
        int iLen = b.length;
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; ++i)
        {
            intTmp = b[i];
            // Negative bytes are shifted into 0..255, so -1 becomes 255 and prints as "ff". Values
            // below 16 get a leading zero, so 10 prints as "0a", and every byte takes exactly two
            // lowercase digits.
            while (intTmp < 0)
            {
                intTmp += 256;
            }
            if (intTmp < 16)
            {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }
    
    public final static byte[] base16Decode(String s)
    {
        byte[] arrB = s.getBytes();
        int iLen = arrB.length;
        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] arrOut = new byte[iLen / 2];
        // Two characters are parsed per step as one hex byte, so "0aff" gives 10 and then 255,
        // which the cast stores as -1. With an odd length, the final two-character slice runs past
        // the array and throws.
        for (int i = 0; i < iLen; i = i + 2)
        {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }
    
    /**
     * 取字符串的摘要值
     * @param s String
     * @return String 进行BASE64编码之后的摘要值
     */
    public static final String md5(String s)
    {
    	byte[] digestResult = null;
    	synchronized (md) 
        {
        	digestResult = md.digest(s.getBytes());
        }
        return base64Encode(digestResult);
    }
    
    public static final String md5(byte[] b)
    {
    	byte[] digestResult = null;
    	synchronized (md) 
        {
        	digestResult = md.digest(b);
        }
        return base64Encode(digestResult);
    }
    
    public static final byte[] md5byte(byte[] b)
    {
    	byte[] digestResult = null;
    	synchronized (md) 
        {
        	digestResult = md.digest(b);
        }
        return digestResult;
    }
    
    public static final byte[] desCrypt(String s, String key) throws Exception
    {
    	// DESKeySpec uses the first 8 bytes of the key's platform-charset encoding, ignores any
    	// further bytes and throws InvalidKeyException if there are fewer than 8.
    	KeySpec keySpec = new DESKeySpec(key.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM_DES, "")
                            .generateSecret(keySpec);
        // The transformation is just the key's algorithm name, so the provider's default mode and
        // padding apply; desDecrypt resolves it the same way, which lets the two round-trip.
        Cipher ecipher = Cipher.getInstance(secretKey.getAlgorithm());
        ecipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return ecipher.doFinal(s.getBytes());
    }
    public static final byte[] desCrypt(byte[] b, String key) throws Exception
    {
    	KeySpec keySpec = new DESKeySpec(key.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM_DES, "")
                            .generateSecret(keySpec);
        Cipher ecipher = Cipher.getInstance(secretKey.getAlgorithm());
        ecipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return ecipher.doFinal(b);
    }
    public static final String desDecrypt(byte[] s, String key) throws Exception
    {
    	KeySpec keySpec = new DESKeySpec(key.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM_DES, "")
                            .generateSecret(keySpec);
        Cipher ecipher = Cipher.getInstance(secretKey.getAlgorithm());
        ecipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(ecipher.doFinal(s));
    }
    public static final String desCryptWithBase16(String s, String key) throws Exception
    {
        return  base16Encode(desCrypt(s,key));
    }
    
    public static final String desCryptWithBase64(String s, String key) throws Exception
    {
        return base64Encode(desCrypt(s,key));
    }
    
    public final static String desDecryptWithBase16(String s, String key) throws Exception
    {
    	return desDecrypt(base16Decode(s),key);
    }
    
    public final static String desDecryptWithBase64(String s, String key) throws Exception
    {
    	return desDecrypt(base64Decode(s),key);
    }
    /**
     * 
     * @param s String
     * @param n BigInteger
     * @param e BigInteger
     * @return String
     * 
     */
    public static final String rsaCrypt(String s,BigInteger n,BigInteger e)
    {
      byte[] ptext= s.getBytes();
      // Signum 1 reads the bytes as an unsigned number, so a first byte of 0x80 or above does not
      // make m negative. The message must be smaller than n, or rsaDecrypt cannot recover the same
      // text.
      BigInteger m = new BigInteger(1, ptext);
      BigInteger c = m.modPow(e, n);//c=(m^e) mod n
      return base64Encode(c.toByteArray());
    }
    
    public final static String rsaDecrypt(String s,BigInteger n,BigInteger d)
    {
        byte[] b=base64Decode(s);
 	    BigInteger c = new BigInteger(b);
 	    BigInteger m = c.modPow(d, n);
 	    byte[] mb = m.toByteArray();
 	    // The plaintext was read as an unsigned number, so a leading sign byte 0 is not part of it.
 	    return mb[0] == 0 ? new String(mb, 1, mb.length - 1) : new String(mb);
    }
    
    /**
     * Digests the UTF-8 text with the shared digest, encrypts that digest with the private key
     * using Bouncy Castle's RSA cipher and returns it in Base64. Any failure surfaces as a
     * RuntimeException.
     */
    public final static String rsaSignWithBase64(RSAPrivateKey priKey, String text)
    {
    	RSAPrivateKey prik = priKey;
    	byte [] ptext=null;
    	try {
    		ptext= text.getBytes("UTF-8");
    	} catch (UnsupportedEncodingException e1) {
    		throw new RuntimeException("");
		}
    	Cipher cipher=null;
    	try
    	{
    		synchronized (md) 
    		{
    			ptext = md.digest(ptext);
    		}
    		cipher = Cipher.getInstance("RSA", new BouncyCastleProvider());
    		cipher.init(Cipher.ENCRYPT_MODE, prik);
            return base64Encode(cipher.doFinal(ptext));
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException("");
    	}
    }
    
    public final static String rsaSignWithBase64 (String keystoreFile, String keystorepass, String keypass, String alias,String text) throws Exception
    {
    	if(keystoreFile!=null&&keystorepass!=null&&keypass!=null)
    	{
    		// The stream is opened before the try, so the finally block closes it whether loading
    		// the keystore or reading the key succeeds or fails.
    		java.io.FileInputStream	in	= new FileInputStream(keystoreFile);
    		RSAPrivateKey prk;
    		try
    		{
    			KeyStore ks = KeyStore.getInstance("");
    			ks.load(in, keystorepass.toCharArray());
    			prk = (RSAPrivateKey) ks.getKey(alias, keypass.toCharArray());//获取私钥
    		}
    		finally
    		{
    			in.close();
    		}
    		return rsaSignWithBase64(prk,text);
    	}
    	else
    	{
    		throw new Exception("取不到证书信息");
    	}
    }
}
