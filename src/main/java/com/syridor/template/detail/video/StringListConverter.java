/*
 * Room type converters that store a List<String> column as a JSON string through JsonUtils and
 * parse it back into a list when the row is read.
 */
package com.syridor.template.detail.video;

import androidx.room.TypeConverter;

import com.syridor.live.support.JsonUtils;

import java.util.List;

public class StringListConverter {//Room类型转换器：List<String>与JSON互相转换

        @TypeConverter
        public String toJson(List<String> list) {//List转换为Json字符串
            return JsonUtils.toJson(list);
        }


        @TypeConverter
        public List<String> fromJson(String data) {//从数据库读取时将Json转换为List
            return JsonUtils.fromJsonList(data, String.class);
        }

}
