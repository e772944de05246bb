package com.mellerex.khala.common.utils.uuid;

import java.util.UUID;

/**
 * @ClassName: IDGenerator
 * @Description: 主键生成，32 位十六进制
 */
public class IDGenerator {

    public static String generateID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
