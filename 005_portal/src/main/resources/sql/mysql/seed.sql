-- 无导入程序写入的门户数据：子系统与链接，可重复执行

INSERT IGNORE INTO SUB_SYSTEM (SUBSYSTEM_ID, DOMAIN, HOP_DOMAIN) VALUES ('demo', 'admin', 'http://127.0.0.1:8081/demo');

INSERT IGNORE INTO LINKS (LINK_ID, LINK_NAME, LINK_URL, DISP_TYPE, LINK_TYPE, TARGET, SUB_SYSTEM, DOMAIN, NEED_RIGHT, LINK_ORDER) VALUES
	('1', '门户首页', '/admin/portal/start.jsp', 'before', '1', 'self', NULL, 'admin', NULL, 1),
	('2', '示例子系统', 'index.jsp', 'after', '2', 'popop', 'demo', 'admin', NULL, 2),
	('3', '刷新对象缓存', 'cacheFlush.ajax?cacheTypes=3', 'after', '1', 'self', 'admin', 'admin', 'resoper(PORTAL_CACHE-FLUSH)', 3),
	('4', '刷新元数据缓存', 'cacheFlush.ajax?cacheTypes=1', 'after', '1', 'self', 'admin', 'admin', 'role(PORTAL_ADMIN)', 4),
	('5', '刷新iBatis缓存', 'cacheFlush.ajax?cacheTypes=2', 'after', '1', 'self', 'admin', 'admin', 'menu(PORTAL_CACHE_IBATIS)', 5);
