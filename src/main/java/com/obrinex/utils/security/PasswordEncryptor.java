package com.obrinex.utils.security;

/**
 * Same digest as {@link com.obrinex.utils.crypto.PasswordEncryptor}.
 */
public class PasswordEncryptor extends com.obrinex.utils.crypto.PasswordEncryptor {
}
