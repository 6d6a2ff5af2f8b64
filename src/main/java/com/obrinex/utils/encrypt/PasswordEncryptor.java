package com.obrinex.utils.encrypt;

/**
 * Same digest as {@link com.obrinex.utils.crypto.PasswordEncryptor}.
 */
public class PasswordEncryptor extends com.obrinex.utils.crypto.PasswordEncryptor {
}
