/*
 * Checks that EncryptPropertyPlaceholderConfigurer decrypts only the properties named in its
 * constructor while it resolves placeholders in bean definitions. configure registers a
 * DriverManagerDataSource whose username and password come from ${jdbc.username} and
 * ${jdbc.password}, then runs the configurer directly on the factory.
 */
package com.mellerex.khala.core.controller.pub.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mellerex.khala.common.exception.KhalaException;

import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class EncryptPropertyPlaceholderConfigurerTest {

	@Test
	public void decryptsTheNamedProperties() {
		Properties props = new Properties();
		props.setProperty("jdbc.username", "khala");
		props.setProperty("jdbc.password", " vOPf2j4tJ98= "); // RC2 of "khala"
		props.setProperty("password", "khala"); // a plain name inside the listed one is not decrypted
		// The padded cipher text still resolves to the plain value, so surrounding spaces do not
		// block decryption; the unlisted jdbc.username passes through unchanged.
		DriverManagerDataSource ds = configure(props).getBean(DriverManagerDataSource.class);
		assertEquals("khala", ds.getUsername());
		assertEquals("khala", ds.getPassword());

		props.setProperty("jdbc.password", "khala");
		try {
			// A listed property that is not valid cipher text fails with KhalaException code 1002
			// instead of being used as it is.
			configure(props);
			fail("a plain text password is not a cipher text");
		} catch (KhalaException e) {
			assertEquals("1002", e.getCode());
		}
	}

	private DefaultListableBeanFactory configure(Properties props) {
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		factory.registerBeanDefinition("dataSource", BeanDefinitionBuilder.genericBeanDefinition(DriverManagerDataSource.class)
				.addPropertyValue("username", "${jdbc.username}").addPropertyValue("password", "${jdbc.password}").getBeanDefinition());
		EncryptPropertyPlaceholderConfigurer configurer = new EncryptPropertyPlaceholderConfigurer("jdbc.password");
		configurer.setProperties(props);
		// Placeholders are replaced and the listed values decrypted here, so decryption errors are
		// thrown from this call.
		configurer.postProcessBeanFactory(factory);
		return factory;
	}
}
