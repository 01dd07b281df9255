/*
 * Upgrades an older Realm database to the current schema one version step at a time. Realm passes
 * in the stored and target versions. Each `if (oldVersion == n)` block rewrites the schema for
 * step n and then increments oldVersion, so a file at version 0 passes through every later block,
 * in order, within the same call. The blocks add, remove and rename fields on BookCategory,
 * BookItemRecord and Wish, and create AccountBook and PeriodicAccounting; transform callbacks fill
 * in values for existing rows. The two counter fields are the only state kept between rows, and
 * only the first block uses them.
 */
package com.dranevex.savingplus.util;

import com.dranevex.savingplus.defaults.CategoryLists;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;
import java.util.UUID;

public class RealmSchemaMigration implements RealmMigration {
    /**
     * Next order value for income categories during the version-0 BookCategory transform; it is
     * shared across every row that transform visits.
     */
    private int incomeOrder;
    /**
     * Next order value for outlay categories, counted separately from income so each kind gets its
     * own sequence.
     */
    private int outlayOrder;

    /**
     * oldVersion works as a running cursor: each block both tests and advances it. The blocks must
     * therefore stay in ascending order and each must end with oldVersion++; otherwise every later
     * block is skipped and the final check throws.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        //1.BookCategory重大改变 数据库迁移
        if (oldVersion == 0) {
            // The counters are reset here, not only at declaration, so each run of the version-0
            // step numbers categories from 0 again.
            incomeOrder = 0;
            outlayOrder = 0;
            // New fields are added under temporary names first so the transform can still read the
            // old int id, type and icon_index columns. Only after the transform are the old
            // columns dropped and the temporaries renamed onto the freed names. The string id is
            // then indexed and made the primary key, which requires every row to hold a distinct
            // value.
            schema.get("BookCategory").addField("order", int.class, FieldAttribute.REQUIRED)
                    .addField("is_delete", boolean.class, FieldAttribute.REQUIRED)
                    .addField("type_tmp", String.class)
                    .addField("id_tmp", String.class, FieldAttribute.REQUIRED)
                    .addField("icon", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject row) {
                            row.set("is_delete", false);
                            // type holds the old numeric kind and only 1 and 2 are handled. Any
                            // other value leaves type_tmp unset and order at its default.
                            int type = (int) row.getInt("type");

                            // 2: outlay, 1: income
                            if (type == 2) {
                                row.set("type_tmp", "outlay");
                                // Post-increment stores the current count and then advances it, so
                                // the first outlay row visited gets 0, the next 1, and so on;
                                // income rows draw from their own counter.
                                row.set("order", outlayOrder++);
                            } else if (type == 1) {
                                row.set("type_tmp", "income");
                                row.set("order", incomeOrder++);
                            }

                            //执行填充数据
                            int id = (int) row.getInt("id");

                            // The old int id tells which built-in list a category came from. Ids
                            // below BILL_TYPE_KEYS.size() index that list directly, and the key
                            // becomes the icon and, with an -income suffix, the new string id.
                            // With 10 entries in that list, id 3 becomes key 3 plus "-income".
                            if (id < CategoryLists.BILL_TYPE_KEYS.size()) {
                                row.set("id_tmp", CategoryLists.BILL_TYPE_KEYS.get(id) + "-income");
                                row.set("icon", CategoryLists.BILL_TYPE_KEYS.get(id));
                            } else if (id < CategoryLists.BILL_TYPE_KEYS.size() + CategoryLists.EXPENSE_TYPE_KEYS.size() + 1) {
                                id = id - CategoryLists.BILL_TYPE_KEYS.size();
                                // Relative id 0 is the one slot in this range not backed by
                                // EXPENSE_TYPE_KEYS, so it gets fixed icon and id values.
                                if (id == 0) {
                                    row.set("icon","yiban");
                                    row.set("id_tmp","wish-outlay");
                                } else {
                                    // Other relative ids are shifted down by one to index
                                    // EXPENSE_TYPE_KEYS, so relative 1 reads its first entry. The
                                    // new id is that key plus -outlay.
                                    row.set("icon", CategoryLists.EXPENSE_TYPE_KEYS.get(id - 1));
                                    row.set("id_tmp", CategoryLists.EXPENSE_TYPE_KEYS.get(id - 1) + "-outlay");
                                }
                            } else {
                                // Ids past both ranges get a random UUID, which is distinct per
                                // row and so can serve as the primary key added after the
                                // transform.
                                row.set("id_tmp", UUID.randomUUID().toString());
                                //自定义类目的icon需要映射，因为key不一样
                                switch ((int) row.getInt("icon_index")) {
                                    case 0:
                                        row.set("icon", "1");
                                        break;
                                    case 1:
                                        row.set("icon", "2");
                                        break;
                                    case 2:
                                        row.set("icon", "3");
                                        break;
                                    case 3:
                                        row.set("icon", "4");
                                        break;
                                    case 4:
                                        row.set("icon", "5");
                                        break;
                                    case 5:
                                        row.set("icon", "6");
                                        break;
                                    case 6:
                                        row.set("icon", "7");
                                        break;
                                    case 7:
                                        row.set("icon", "8");
                                        break;
                                    case 8:
                                        row.set("icon", "9");
                                        break;
                                    case 9:
                                        row.set("icon", "10");
                                        break;
                                    case 10:
                                        row.set("icon", "11");
                                        break;
                                    case 11:
                                        row.set("icon", "12");
                                        break;
                                    case 12:
                                        row.set("icon", "13");
                                        break;
                                    case 13:
                                        row.set("icon", "14");
                                        break;
                                    case 14:
                                        row.set("icon", "15");
                                        break;
                                    case 15:
                                        row.set("icon", "16");
                                        break;
                                    case 16:
                                        row.set("icon", "17");
                                        break;
                                    case 17:
                                        row.set("icon", "18");
                                        break;
                                    case 18:
                                        row.set("icon", "19");
                                        break;
                                    case 19:
                                        row.set("icon", "20");
                                        break;
                                    case 20:
                                        row.set("icon", "21");
                                        break;
                                    case 21:
                                        row.set("icon", "22");
                                        break;
                                    case 22:
                                        row.set("icon", "23");
                                        break;
                                    case 23:
                                        row.set("icon", "24");
                                        break;
                                    case 24:
                                        row.set("icon", "25");
                                        break;
                                    case 25:
                                        row.set("icon", "26");
                                        break;
                                    case 26:
                                        row.set("icon", "27");
                                        break;
                                    case 27:
                                        row.set("icon", "28");
                                        break;
                                    case 28:
                                        row.set("icon", "29");
                                        break;
                                    case 29:
                                        row.set("icon", "30");
                                        break;
                                    default:
                                        row.set("icon", "1");
                                }

                            }
                        }
                    })
                    .removeField("id")
                    .removeField("icon_index")
                    .removeField("type")
                    .renameField("type_tmp", "type")
                    .renameField("id_tmp", "id")
                    .addIndex("id")
                    .addPrimaryKey("id");

            //2.BookItemRecord重大改变 数据库迁移 添加id
            schema.get("BookItemRecord")
                    .removeField("book_type")
                    .removeField("id")
                    .addField("id_tmp", String.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject row) {
                            // The old id column was removed before this transform ran, so its
                            // values are not read. Each record gets a fresh UUID, which keeps the
                            // new primary key unique.
                            row.set("id_tmp", UUID.randomUUID().toString());
                        }
                    })
                    .renameField("id_tmp", "id")
                    .addIndex("id")
                    .addPrimaryKey("id");

            //3.Wish重大改变 数据库迁移1.添加id
            schema.get("Wish")
                    .removeField("id")
                    .addField("id_tmp", String.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject row) {
                            // As with records, the old wish id is dropped unread and each wish
                            // gets a fresh UUID before the field becomes the primary key.
                            row.set("id_tmp", UUID.randomUUID().toString());
                        }
                    })
                    .renameField("id_tmp", "id")
                    .addIndex("id")
                    .addPrimaryKey("id");

            // Advancing here lets the version-1 block below run in the same call.
            oldVersion++;
        }

        //BookItemRecord schema
        if (oldVersion == 1) {
            // Adds an owner id to records, and the transform writes -1 into every existing record.
            schema.get("BookItemRecord")
                    .addField("user_id", long.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("user_id", -1L);
                        }
                    });

            oldVersion++;
        }

        //Wish schema
        if (oldVersion == 2) {
            // Same owner field for Wish, again filled with -1 on every existing row.
            schema.get("Wish")
                    .addField("user_id", long.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("user_id", -1L);
                        }
                    });
            oldVersion++;
        }

        //添加记录状态字段
        if (oldVersion == 3) {
            //添加字段
            schema.get("Wish")
                    .addField("is_dirty", boolean.class)
                    .addField("update_time", Date.class)
                    .addField("image_key", String.class)
                    .addField("is_delete", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // Existing wishes are marked dirty, stamped with the migration time
                            // and flagged as not deleted; image_key has no transform and stays
                            // null.
                            obj.set("is_dirty", true);
                            obj.set("update_time", new Date());
                            obj.set("is_delete", false);
                        }
                    });

            //添加字段
            schema.get("BookItemRecord")
                    .addField("is_dirty", boolean.class)
                    .addField("update_time", Date.class)
                    .addField("image_key", String.class)
                    .addField("is_delete", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // Records receive the same defaults as wishes in the block above.
                            obj.set("is_dirty", true);
                            obj.set("update_time", new Date());
                            obj.set("is_delete", false);
                        }
                    });

            oldVersion++;
        }

        // 添加字段
        if (oldVersion == 4) {
            // wish_id has no transform, so every existing record has it null after this step.
            schema.get("BookItemRecord")
                    .addField("wish_id", String.class);

            schema.get("Wish")
                    .addField("scheduled_date", Date.class)
                    .addField("realize_date", Date.class)
                    .addField("amount_deposited", long.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // Both dates are set to the moment of migration for every existing
                            // wish, and the deposited amount starts at 0.
                            obj.set("scheduled_date", new Date());
                            obj.set("realize_date", new Date());
                            obj.set("amount_deposited", 0L);
                        }
                    });

            oldVersion++;
        }

        //add the field for saved money
        if (oldVersion == 5) {
            // This step handles Wish either with or without amount_deposited, so it checks for the
            // field instead of assuming the version-4 block added it.
            RealmObjectSchema table = schema.get("Wish");

            if (table.hasField("amount_deposited")) {
                // The field is rebuilt: each row's value is copied into a freshly added long
                // column, the old column is removed and the copy is renamed back. A wish holding
                // 500 still holds 500 afterwards.
                table.addField("amount_deposited_tmp", long.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("amount_deposited_tmp", obj.getLong("amount_deposited"));
                    }
                }).removeField("amount_deposited").renameField("amount_deposited_tmp", "amount_deposited");
            } else {
                // When the field is absent it is added and every existing wish gets 0.
                table.addField("amount_deposited", long.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("amount_deposited", 0L);
                    }
                });
            }

            oldVersion++;
        }

        if (oldVersion == 6) {
            // Each change in this step is guarded by hasField, so it works whether or not a field
            // is already present.
            RealmObjectSchema table = schema.get("BookCategory");

            if (!table.hasField("update_time")) {
                // update_time here is a long, unlike the Date update_time on Wish and
                // BookItemRecord; existing categories get 0.
                table.addField("update_time", long.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("update_time", 0L);
                    }
                });
            }

            if (!table.hasField("is_dirty")) {
                // Existing categories are marked dirty.
                table.addField("is_dirty", boolean.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("is_dirty", true);
                    }
                });
            }

            if (!table.hasField("user_id")) {
                // Existing categories get -1, as with the user_id fields on records and wishes.
                table.addField("user_id", long.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("user_id", -1L);
                    }
                });
            }

            // The is_auto and is_default flags are removed only when present, so a schema that
            // never had them passes through unchanged.
            if(table.hasField("is_auto")) {
                table.removeField("is_auto");
            }

            if(table.hasField("is_default")) {
                table.removeField("is_default");
            }
            oldVersion++;
        }

        // AccountBook gets a required string id that is indexed and made its primary key.
        if (oldVersion == 7) {
            //create new AccountBook class
            schema.create("AccountBook")
                    .addField("id", String.class, FieldAttribute.REQUIRED)
                    .addIndex("id")
                    .addPrimaryKey("id")
                    .addField("user_id", long.class)
                    .addField("name", String.class, FieldAttribute.REQUIRED)
                    .addField("is_delete", boolean.class)
                    .addField("is_dirty", boolean.class)
                    .addField("is_default", boolean.class)
                    .addField("update_time", long.class)
                    .addField("start_day", int.class)
                    .addField("month_budget", long.class)
                    .addField("initial_balance", long.class)
                    .addField("mode", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        // The class is created in this same step and holds no rows yet, so this
                        // transform has nothing to visit during the migration.
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("is_delete", false);
                            obj.set("is_dirty", true);
                            obj.set("update_time", 0L);
                            obj.set("mode", 0);
                            obj.set("start_day", 1);
                            obj.set("month_budget", 300000L);
                            obj.set("initial_balance", 0L);
                        }
                    });

            //add the account book id to the book item record
            RealmObjectSchema table = schema.get("BookItemRecord");
            table.addField("account_book_id", String.class);
            // Existing records get an empty string rather than null in the new account book field.
            table.transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.set("account_book_id", "");
                }
            });
            oldVersion++;
        }

        // PeriodicAccounting follows the AccountBook pattern: a new class, an indexed string
        // primary key and a transform with no existing rows to visit.
        if (oldVersion == 8) {
            // add the new PeriodicAccounting table
            schema.create("PeriodicAccounting")
                    .addField("id", String.class, FieldAttribute.REQUIRED)
                    .addIndex("id")
                    .addPrimaryKey("id")
                    .addField("user_id", long.class)
                    .addField("category_id", String.class)
                    .addField("account_book_id", String.class)
                    .addField("amount", long.class)
                    .addField("period_type", int.class)
                    .addField("remark", String.class)
                    .addField("start_date", long.class)
                    .addField("accounting_count", int.class)
                    .addField("is_delete", boolean.class)
                    .addField("is_dirty", boolean.class)
                    .addField("update_time", long.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("is_delete", false);
                            obj.set("is_dirty", true);
                            obj.set("amount", 0L);
                            obj.set("user_id", -1L);
                            obj.set("update_time", 0L);
                            obj.set("start_date", 0L);
                            obj.set("accounting_count", 0);
                            obj.set("period_type", 0);
                            obj.set("account_book_id", "");
                        }
                    });

            oldVersion++;
        }

        if (oldVersion == 9) {
            // When Wish is absent the method returns at once, which also skips the final version
            // check below.
            RealmObjectSchema table = schema.get("Wish");
            if (table == null) {
                return;
            }

            // Both Date fields are converted to long seconds through temporary columns; the
            // originals are then dropped and the copies renamed over them.
            table.addField("realize_date_tmp", long.class).addField("scheduled_date_tmp", long.class).transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    // is_dirty on Wish comes from the version-3 block, so this step depends on
                    // that block having run earlier.
                    obj.set("is_dirty", true);
                    Date scheduledDate = obj.getDate("scheduled_date");
                    Date realizeDate = obj.getDate("realize_date");
                    if (realizeDate == null) {
                        obj.set("realize_date_tmp", 0L);
                    } else {
                        // getTime gives milliseconds, and dividing by 1000 truncates to whole
                        // seconds, so 1500000000999 becomes 1500000000.
                        obj.set("realize_date_tmp", realizeDate.getTime() / 1000);
                    }


                    // A missing scheduled date becomes the current time in seconds, while a
                    // missing realize date becomes 0.
                    if (scheduledDate == null) {
                        obj.set("scheduled_date_tmp", new Date().getTime() / 1000);
                    } else {
                        obj.set("scheduled_date_tmp", scheduledDate.getTime() / 1000);
                    }
                }
            }).removeField("realize_date").removeField("scheduled_date").renameField("realize_date_tmp", "realize_date").renameField("scheduled_date_tmp", "scheduled_date");

            oldVersion++;
        }

        // Reached with oldVersion still below newVersion only when no block handled some step.
        // With oldVersion 10 and newVersion 11 the message reads "Migration missing from v10 to
        // v11".
        if (oldVersion < newVersion) {
            throw new IllegalStateException(String.format("Migration missing from v%d to v%d", oldVersion, newVersion));
        }
    }
}
