package com.melrelix.authentication.beans;

/**
 * 公钥列表中的一项，资产文件 sourcePublicPairKeys[_DEV].txt 的首行为 [{"publicKeyString":"..."}]。
 * publicKeyString 为 RSA 公钥 X.509 编码的 Base64。
 */
public class PairKey {
	private String publicKeyString;

	public String getPublicKeyString() {
		return publicKeyString;
	}
}
