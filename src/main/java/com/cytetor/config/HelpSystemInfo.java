/*
 * Holds settings bound from properties under the help prefix: a system id that defaults to "0000",
 * and a nested context block.
 */
package com.cytetor.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("help")
public class HelpSystemInfo {
	
	/**
	 * 系统ID
	 */
	private String sysId ="0000";
	/**
	 * 可调用上下文配置
	 */
	private HelpContextConfig context;
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	/**
	 * The field has no initializer, so this returns null until it is set.
	 */
	public HelpContextConfig getContext() {
		return context;
	}
	public void setContext(HelpContextConfig context) {
		this.context = context;
	}

	/**
	 * Bound from help.context; enable and enableCrcbErrorCode default to false, and autoErrorThrow
	 * defaults to true.
	 */
	public static class HelpContextConfig{
		private boolean enable;
		/**
		 * 是否启用返回错码与统一错码映射
		 */
		private boolean enableCrcbErrorCode;
		/**
		 * 全局异常是否自动抛错
		 */
		private boolean autoErrorThrow=true;
		public boolean isEnable() {
			return enable;
		}
		public void setEnable(boolean enable) {
			this.enable = enable;
		}
		public boolean isEnableCrcbErrorCode() {
			return enableCrcbErrorCode;
		}
		public void setEnableCrcbErrorCode(boolean enableCrcbErrorCode) {
			this.enableCrcbErrorCode = enableCrcbErrorCode;
		}
		public boolean isAutoErrorThrow() {
			return autoErrorThrow;
		}
		public void setAutoErrorThrow(boolean autoErrorThrow) {
			this.autoErrorThrow = autoErrorThrow;
		}
		
	}
}
