package com.ralrobex.data.model;

import java.util.List;

public class ScanResult {
    public int count;
    public List<ScanItem> items;
    public List<ScanItem> ignoredItems;
    public List<RiskItem> risks;

    public static class ScanItem {
        public String id;
        public String title;
        public String category;
        public String description;
        public String path;
        public String subtitle;
        public int size;

        public int riskLevel = Integer.MIN_VALUE;
    }
}
