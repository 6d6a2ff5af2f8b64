package com.obrinex.log_system.logsystem;

/**
 * Kinds of log rows.
 */
public enum EcoLogType {
    PROTOCOL, NET, FATAL, DEBUG
}
