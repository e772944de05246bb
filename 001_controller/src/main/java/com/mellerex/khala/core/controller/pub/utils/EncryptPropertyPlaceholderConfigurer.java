package com.mellerex.khala.core.controller.pub.utils;

import com.mellerex.khala.common.utils.crypt.RC2Cryption;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class EncryptPropertyPlaceholderConfigurer extends
		PropertyPlaceholderConfigurer {
	private String encryptPropNames;

	/**
	 * A null list fails at construction with Validate's IllegalArgumentException.
	 */
	public EncryptPropertyPlaceholderConfigurer(String encryptPropNames) {
		Validate.notNull(encryptPropNames, "Encryptor Property cannot be null");
		this.encryptPropNames = encryptPropNames;
	}

	/**
	 * Properties named in encryptPropNames are decrypted with RC2Cryption before the normal
	 * conversion. All others only pass through convertProperty.
	 */
	@Override
	protected void convertProperties(Properties props) {
		Enumeration<?> propertyNames = props.propertyNames();
		while (propertyNames.hasMoreElements()) {
			String propertyName = (String) propertyNames.nextElement();
			String propertyValue = props.getProperty(propertyName);
			if (isEncryptProp(propertyName)) {
				// Surrounding whitespace is trimmed before decrypting.
				propertyValue = RC2Cryption.decrypt(propertyValue.trim());
			}
			String convertedValue = convertProperty(propertyName, propertyValue);
			props.setProperty(propertyName, convertedValue);
		}
	}

	/**
	 * This is a substring test on the whole list string. With "db.user,db.password", both
	 * "db.password" and "user" count as encrypted.
	 */
	private boolean isEncryptProp(String propertyName) {
		if (encryptPropNames != null
				&& encryptPropNames.indexOf(propertyName) >= 0)
			return true;
		return false;
	}
}
