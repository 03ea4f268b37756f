-- 密码为 BCrypt: admin/admin123, user/user123
insert into sys_user (username, password, role) values
    ('admin', '$2a$10$fzSn9mUitQxELQusPwnsCeyVopJCYtU/u25d3yrRFqtyGZy0jo5/O', 'admin'),
    ('user', '$2a$10$R4/1jA7/sPHf4rvAyuhSxO.V2VgjDqjERPt10NTu8GwKBMBikP0v.', 'user');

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
