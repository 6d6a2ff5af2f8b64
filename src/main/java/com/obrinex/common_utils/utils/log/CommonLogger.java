package com.obrinex.common_utils.utils.log;

import com.obrinex.utils.log.Logger;

/**
 * Logger of the common modules. It shares the switches of {@link Logger}.
 */
public class CommonLogger extends Logger {
}
