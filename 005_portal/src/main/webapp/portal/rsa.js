/**
 * RSA PKCS#1 v1.5加密：publicKey为公钥(X.509 SubjectPublicKeyInfo)的Base64，返回Base64密文
 */
function rsaEncrypt(publicKey, text) {
	var der = Uint8Array.from(atob(publicKey), function (c) { return c.charCodeAt(0); });
	var pos = 0;
	// 读DER元素头，返回内容长度，pos移到内容开头
	function header() {
		var len = der[++pos];
		pos++;
		if (len & 0x80) {
			for (var count = len & 0x7f, len = 0; count > 0; count--) {
				len = len * 256 + der[pos++];
			}
		}
		return len;
	}
	function toHex(bytes) {
		return Array.from(bytes, function (b) { return (b | 0x100).toString(16).substring(1); }).join('');
	}
	function integer() {
		var len = header();
		pos += len;
		return BigInt('0x' + toHex(der.subarray(pos - len, pos)));
	}
	header();
	var skip = header();
	pos += skip;
	header();
	pos++;
	header();
	var n = integer(), e = integer();
	var k = (n.toString(16).length + 1) >> 1;
	var data = new TextEncoder().encode(text);
	var ps = crypto.getRandomValues(new Uint8Array(k - data.length - 3));
	for (var i = 0; i < ps.length; i++) {
		while (ps[i] == 0) {
			ps[i] = crypto.getRandomValues(new Uint8Array(1))[0];
		}
	}
	var m = BigInt('0x0002' + toHex(ps) + '00' + toHex(data));
	for (var c = BigInt(1); e > 0; e >>= BigInt(1), m = m * m % n) {
		if (e & BigInt(1)) {
			c = c * m % n;
		}
	}
	return btoa(c.toString(16).padStart(2 * k, '0').match(/../g).map(function (h) {
		return String.fromCharCode(parseInt(h, 16));
	}).join(''));
}
