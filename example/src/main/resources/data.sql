-- 密码为 MD5: admin/admin123, user/user123
insert into sys_user (username, password, role) values
    ('admin', '0192023a7bbd73250516f069df18b500', 'admin'),
    ('user', '6ad14ba9986e3615423dfca256d04e3f', 'user');

-- status 为 1 的字典项已停用
insert into sys_dict (type, code, name, status) values
    ('goods_type', 'food', '食品', 0),
    ('goods_type', 'tool', '工具', 0),
    ('goods_type', 'toy', '玩具', 1),
    ('unit', 'kg', '千克', 0),
    ('unit', 'pcs', '件', 0);

insert into goods (name, type, price, stock) values
    ('苹果', 'food', 5.50, 100),
    ('锤子', 'tool', 30.00, 10),
    ('面包', 'food', 8.00, 20);
