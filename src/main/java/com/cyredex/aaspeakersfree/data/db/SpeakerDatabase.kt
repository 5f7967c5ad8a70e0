/*
 * Defines the app's Room database, which has one entity table, and gives out a single shared
 * instance of it. Callers obtain it through getInstance, which builds the database once under a
 * lock and returns that same object on every later call. buildDatabase seeds a fresh install by
 * copying a prepackaged file from the assets and registers two upgrade paths that both end at
 * version 3. When the stored file, or the copied asset, reports version 1 or 2, Room runs the
 * matching migration: it adds the missing columns, inserts one fixed batch of speaker rows and
 * deletes one row by id. No destructive fallback is configured, so a version that has no path to 3
 * makes Room throw when the database is opened.
 */
package com.cyredex.aaspeakersfree.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.speaker.SpeakerDao;

/**
 * SpeakerTable is the only entity, so Room creates and validates just its table.
 */
@Database(
        entities = [SpeakerTable::class],
        version = 3,
        exportSchema = false)
/**
 * Room provides the concrete implementation of this abstract class; the class itself only declares
 * the schema version and the DAO accessor. Raising version above 3 needs a new Migration that ends
 * at the new version, added in buildDatabase. Without it, existing installs fail to open instead
 * of being upgraded.
 */
abstract class SpeakerDatabase : RoomDatabase() {
    /**
     * Room implements this accessor and returns a DAO bound to this database. Callers should reach
     * it through the object from getInstance, so that every DAO call works against the same open
     * database rather than a second Room instance on the same file.
     */
    abstract fun speakerDao(): SpeakerDao

    /**
     * Holds the singleton state, the lock and both migrations. Everything here is private except
     * getInstance, so outside code can only get the database through that method and cannot build
     * a second instance by accident.
     */
    companion object {

        /**
         * A private monitor used only by getInstance. Because no outside code can reach it,
         * nothing else can hold it and stall database creation, which could happen with a lock on
         * a publicly visible object such as the class.
         */
        private val lock = Any()
        @Volatile
        private var instance: SpeakerDatabase? = null

        /**
         * A direct path from version 1 to 3, so a version-1 file never passes through version 2.
         * It therefore has to do everything MIGRATION_2_3 does and also add currentSpeaker,
         * leaving the table in exactly the shape the version-3 entity expects.
         */
        private val MIGRATION_1_3: Migration = object : Migration(1, 3) {
            // Room calls this inside a transaction while it opens the database, then checks the
            // table against the entity. If any execSQL call here throws, the transaction is not
            // committed, the open fails and the file stays at version 1, so the next open tries
            // the whole migration again.
            override fun migrate(database: SupportSQLiteDatabase) {
                // ADD COLUMN with no default and no NOT NULL leaves every existing row NULL in the
                // new column. The matching fields in SpeakerTable must therefore be nullable, or Room's
                // schema check after migration rejects the table.
                database.execSQL("ALTER TABLE speakerTable ADD COLUMN currentSpeaker INTEGER;")
                // SQLite's ALTER TABLE adds one column per statement, and execSQL runs a single
                // statement, so each column gets its own call. Both calls must come before the
                // INSERT below, which names isNew in its column list.
                database.execSQL("ALTER TABLE speakerTable ADD COLUMN isNew INTEGER;")
                // Adds 50 rows in one statement. id and currentSpeaker are not listed, so
                // currentSpeaker is NULL in each new row. isRead, favouritesId and historyId are
                // 0, and isNew is 1 in every row. duration is mm:ss text and seconds holds the
                // same length as an integer; for example, '106:06' gives 106*60+6 = 6366. Nothing
                // here derives one from the other, so any edit must keep both in step. The values
                // are single-quoted SQL literals, so the escaped double quotes matter only to
                // Kotlin, while a plain apostrophe inside a value would end the literal.
                database.execSQL("INSERT INTO speakerTable (name, description, url, dateadded, section, duration, seconds, language, yearrecorded, isRead, favouritesId, historyId, isNew)\n\n" +
                        "VALUES\n\n" +
                        "('Aldo V.','Aldo V. from Atlanta, GA and Brent Q. from Ingram, TX doing an ask-it-basket at the New Horizons group in Bend, OR - April 17th 2021','http://203.0.113.10/aa/ss/aldo-v-brent-q-aibnhgbend2021.mp3','2021-07-26','ss','106:06',6366,'English','2021',0,0,0,1),\n" +
                        "('Corin W.','Corin W. from Studio City, CA speaking at the 48th Annual Big Deep South Convention in New Orleans, LA - June 18th 2016','http://203.0.113.10/aa/ss/corin-w-48bdsneworleans201696.mp3','2021-07-26','ss','64:59',3899,'English','2016',0,0,0,1),\n" +
                        "('Delia F.','Delia F. from Oakland, CA speaking at the New Horizons group in Bend, OR - April 24th 2021','http://203.0.113.10/aa/ss/delia-f-nhgbend2021.mp3','2021-07-26','ss','45:26',2726,'English','2021',0,0,0,1),\n" +
                        "('Emil X.','Emil X. from London, UK speaking at the 4th National Annual Drug Addicts Anonymous Conference in Jensen Beach, FL - September 20th 2019','http://203.0.113.10/aa/ss/emil-x-4adaaconfjensenbeach2019.mp3','2021-07-26','ss','52:11',3131,'English','2019',0,0,0,1),\n" +
                        "('Fabian Q.','Fabian Q. from Sedona, AZ speaking at the 48th Annual Big Deep South Convention in New Orleans, LA - June 19th 2016','http://203.0.113.10/aa/ss/fabian-q-48bdsneworleans201696.mp3','2021-07-26','ss','54:18',3258,'English','2016',0,0,0,1),\n" +
                        "('Gideon P.','Gideon P. from New Orleans, LA speaking at the 48th Annual Big Deep South Convention in New Orleans, LA - June 18th 2016','http://203.0.113.10/aa/ss/gideon-p-48bdsneworleans201696.mp3','2021-07-26','ss','58:31',3511,'English','2016',0,0,0,1),\n" +
                        "('Hollis V.','Hollis V. from Fort Worth, TX speaking at the New Horizons group in Bend, OR - September 2nd 2020','http://203.0.113.10/aa/ss/hollis-v-nhgbend2020.mp3','2021-07-26','ss','30:27',1827,'English','2020',0,0,0,1),\n" +
                        "('Ines W.','Ines W. from Phoenix, AZ speaking at the Friday night young peoples 1st anniversary meeting in Phoenix, AZ - September 11th 2020','http://203.0.113.10/aa/ss/ines-w-fnypphoenix202096.mp3','2021-07-26','ss','27:11',1631,'English','2020',0,0,0,1),\n" +
                        "('Judith Y.','Judith Y. from Bend, OR speaking at the New Horizons group in Bend, OR - September 18th 2020','http://203.0.113.10/aa/ss/judith-y-nhbend2020.mp3','2021-07-26','ss','17:26',1046,'English','2020',0,0,0,1),\n" +
                        "('Brent Q.','Brent Q. from Ingram, TX speaking at the New Horizons group in Bend, OR - August 21st 2020','http://203.0.113.10/aa/ss/brent-q-nhgbend2020.mp3','2021-07-26','ss','21:06',1266,'English','2020',0,0,0,1),\n" +
                        "('Lionel F.','Lionel F. from Calgary, Alberta, Canada speaking at Nexen Saturday Night meeting in Calgary, Alberta, Canada - December 3rd 2016','http://203.0.113.10/aa/ss/lionel-f-nsncalgary2016.mp3','2021-07-26','ss','50:31',3031,'English','2016',0,0,0,1),\n" +
                        "('Milo Z.','Milo Z. from Long Island, NY speaking at the Primary Purpose online meeting in Medicine Hat, Alberta, Canada - April 15th 2020','http://203.0.113.10/aa/ss/milo-z-ppommedicinehat2020111.mp3','2021-07-26','ss','57:59',3479,'English','2020',0,0,0,1),\n" +
                        "('Norris K.','Norris K. from San Leandro, CA speaking at the Second Tradition group in San Jose, CA - June 13th 2020','http://203.0.113.10/aa/ss/norris-k-2ndtradgrpsanjose2020.mp3','2021-07-26','ss','42:48',2568,'English','2020',0,0,0,1),\n" +
                        "('Odile P.','Odile P. from Los Angeles, CA speaking at the New Horizons group in Bend, OR - August 15th 2020','http://203.0.113.10/aa/ss/odile-p-nhgbend2020.mp3','2021-07-26','ss','43:19',2599,'English','2020',0,0,0,1),\n" +
                        "('Milo Z.','Milo Z. from Long Island, NY speaking at the Radiance group in Greensboro, NC - April 26th 2020','http://203.0.113.10/aa/ss/milo-z-rggreensboro2020.mp3','2021-07-26','ss','50:25',3025,'English','2020',0,0,0,1),\n" +
                        "('Percy V.','Percy V. from Medicine Hat, Alberta, Canada, Quentin Y. from Calgary, Alberta, Canada and Rufus Z. from Kerrville, TX speaking at the 53rd annual Las Vegas Roundup in Las Vegas, NV - November 29th 2019','http://203.0.113.10/aa/ss/percy-v-quentin-y-rufus-z-lvrdplasvega2019.mp3','2021-07-26','ss','56:14',3374,'English','2019',0,0,0,1),\n" +
                        "('Lionel F.','Lionel F. from Calgary, Alberta, Canada speaking at the Grand Prairie Round-up in Grand Prairie, AB Canada - September 15th 2019','http://203.0.113.10/aa/ss/lionel-f-gprdpgrandprairie2019.mp3','2021-07-26','ss','64:28',3868,'English','2019',0,0,0,1),\n" +
                        "('Silas K.','Silas K. from Lawtey, FL speaking at the 4th National Annual Drug Addicts Anonymous Conference in Jensen Beach, FL - September 21st 2019','http://203.0.113.10/aa/ss/silas-k-4adaaconfjensenbeach2019.mp3','2021-07-26','ss','52:19',3139,'English','2019',0,0,0,1),\n" +
                        "('Corin W.','Corin W. from Los Angeles, CA speaking as The Knights Retreat in Prescott, AZ - December 7th 2019','http://203.0.113.10/aa/ss/corin-w-tkrprescott201996.mp3','2021-07-26','ss','56:59',3419,'English','2019',0,0,0,1),\n" +
                        "('Thaddeus F.','Thaddeus F. from Philadelphia, PA speaking at the Edisto Roundup in Edisto, SC - April 13th-15th 2007','http://203.0.113.10/aa/ss/thaddeus-f-edisto2007.mp3','2021-07-26','ss','61:13',3673,'English','2007',0,0,0,1),\n" +
                        "('Ulric W.','Ulric W. from Portland, OR speaking at the Pine Lake speaker meeting in Issaquah, WA - April 14th 2018','http://203.0.113.10/aa/ss/ulric-w-plsmissaquah2018.mp3','2021-07-26','ss','61:18',3678,'English','2018',0,0,0,1),\n" +
                        "('Vera P.','Vera P. from Wasaga Beach, Ontario, Canada speaking at the Stateline Retreat in Primm, NV - December 12th 2019','http://203.0.113.10/aa/ss/vera-p-sltprimm201996.mp3','2021-07-26','ss','75:36',4536,'English','2019',0,0,0,1),\n" +
                        "('Wendell Q.','Wendell Q. from Houston, TX speaking at the Spring Branch Memorial Club Fall Alcothon in Houston, TX - October 19 2019','http://203.0.113.10/aa/ss/wendell-q-sbmchouston201932.mp3','2021-07-26','ss','43:32',2612,'English','2019',0,0,0,1),\n" +
                        "('Xavier F.','Xavier F. from Gig Harbor, WA speaking at the Pine Lake speaker meeting in Issaquah, WA - April 8th 2017','http://203.0.113.10/aa/ss/xavier-f-plsmissaquah2017.mp3','2021-07-26','ss','67:17',4037,'English','2017',0,0,0,1),\n" +
                        "('Vera P.','Vera P. from Ontario, British Columbia, Canada speaking about steps one and two at the Stateline Retreat in Primm, NV - December 13th 2018','http://203.0.113.10/aa/ss/vera-p-s12statelinertrprimm201832.mp3','2021-07-26','ss','53:48',3228,'English','2018',0,0,0,1),\n" +
                        "('Yannick Z.','Yannick Z. from San Francisco, CA speaking at the Pine Lake speakers meeting in Issaquah, WA - January 13th 2018','http://203.0.113.10/aa/ss/yannick-z-plsmissaquah2018.mp3','2021-07-26','ss','56:00',3360,'English','2018',0,0,0,1),\n" +
                        "('Percy V.','Percy V. from Medicine Hat, Alberta, Canada speaking at the Unity In Recovery event in Medicine Hat, Alberta - June 22nd 2019','http://203.0.113.10/aa/ss/percy-v-uirmedicinehat2019.mp3','2021-07-26','ss','53:18',3198,'English','2019',0,0,0,1),\n" +
                        "('Zeke W.','Zeke W. from McKinney, TX speaking on the topic of steps 1 through 9 at the Ross Avenue Group in Dallas, TX - September 20th 2018','http://203.0.113.10/aa/ss/zeke-w-sragdallas2018.mp3','2021-07-26','ss','53:30',3210,'English','2018',0,0,0,1),\n" +
                        "('Alma Q. & Bettina V.','Alma Q. from St. Paul, MN from Bettina V. from St. Paul, MN speaking about the chapter Doctors Opinion at West End Big Book Awakening meeting in St. Paul, MN - May 5th 2018','http://203.0.113.10/aa/ss/alma-q-bettina-v-dowebbastpaul2018.mp3','2021-07-26','ss','23:14',1394,'English','2018',0,0,0,1),\n" +
                        "('Celia W. & Dora P.','Celia W. from St. Paul, MN & Dora P. from St. Paul, MN speaking about the chapter Bills Story at West End Big Book Awakening meeting in St. Paul, MN - June 2nd 2018','http://203.0.113.10/aa/ss/celia-w-dora-p-bswebbastpaul2018.mp3','2021-07-26','ss','35:18',2118,'English','2018',0,0,0,1),\n" +
                        "('Elsa Z. & Flora K.','Elsa Z. from St. Paul, MN and Flora K. from St. Paul, MN speaking about the chapter There is a Solution at West End Big Book Awakening meeting in St. Paul, MN - July 7th 2018','http://203.0.113.10/aa/ss/elsa-z-flora-tiaswebbastpaul2018.mp3','2021-07-26','ss','25:35',1535,'English','2018',0,0,0,1),\n" +
                        "('Greta V. & Hilde Q.','Greta V. from St. Paul, MN and Hilde Q. from St. Paul, MN speaking about the chapter We Agnostics at West End Big Book Awakening meeting in St. Paul, MN - September 1st 2018','http://203.0.113.10/aa/ss/greta-v-hilde-q-wawebbastpaul2018.mp3','2021-07-26','ss','27:24',1644,'English','2018',0,0,0,1),\n" +
                        "('Irma P. & Bettina V.','Irma P. from St. Paul, MN and Bettina V. from St. Paul, MN speaking about the chapter Working with others at West End Big Book Awakening meeting in St. Paul, MN - December 1st 2018','http://203.0.113.10/aa/ss/irma-p-bettina-v-wwowebbastpaul2018.mp3','2021-07-26','ss','38:42',2322,'English','2018',0,0,0,1),\n" +
                        "('Joan Z. & Klara V.','Joan Z. from St. Paul, MN and Klara V. from St. Paul, MN speaking about \"More About Alcoholism\" at West End Big Book Awakening in St. Paul, MN - August 4th 2018','http://203.0.113.10/aa/ss/joan-z-klara-v-maawebbastpaul2018.mp3','2021-07-26','ss','22:06',1326,'English','2018',0,0,0,1),\n" +
                        "('Lena W. & Joan Z.','Lena W. from St. Paul, MN and Joan Z. from St. Paul, MN speaking about the forewords to the Big Book at West End Big Book Awakening meeting in St. Paul, MN - April 7th 2018','http://203.0.113.10/aa/ss/lena-w-joan-z-fwwebbastpaul2018.mp3','2021-07-26','ss','24:54',1494,'English','2018',0,0,0,1),\n" +
                        "('Maren Q.','Maren Q. from Portland, ME speaking about step 2 at the Unity at the light convention in Martha’s Vineyard, MA - November 14th 2017','http://203.0.113.10/aa/ss/maren-q-uatlcmarthasvineyard201796.mp3','2021-07-26','ss','45:44',2744,'English','2017',0,0,0,1),\n" +
                        "('Nils W.','Nils W. from San Diego, CA speaking at So Cal Speakers in San Diego, CA - September 7th 2019','http://203.0.113.10/aa/ss/nils-w-socalssandiego2019.mp3','2021-07-26','ss','44:20',2660,'English','2019',0,0,0,1),\n" +
                        "('Otto F.','Otto F. from Louisville, KY speaking at One Page at a Time groups October Thing event in Moorhead, MN - October 5th 2019','http://203.0.113.10/aa/ss/otto-f-otmoorhead201996.mp3','2021-07-26','ss','73:18',4398,'English','2019',0,0,0,1),\n" +
                        "('Pavel Z.','Pavel Z. from Brooklyn, OH speaking at the Edisto Roundup in Edisto, SC - April 13th-15th 2007','http://203.0.113.10/aa/ss/pavel-z-edisto2007.mp3','2021-07-26','ss','62:57',3777,'English','2007',0,0,0,1),\n" +
                        "('Rainer Q.','Rainer Q. from Dallas, TX speaking at the Whiskey & Milk group in Dallas, TX - September 28th 2018','http://203.0.113.10/aa/ss/rainer-q-wamdallas2018.mp3','2021-07-26','ss','47:22',2842,'English','2018',0,0,0,1),\n" +
                        "('Sven P.','Sven P. from Oxnard, CA speaking at the Way of Life meeting in Santa Barbara, CA - December 28th 2018','http://203.0.113.10/aa/ss/sven-p-wolsantabarbara2018.mp3','2021-07-26','ss','40:35',2435,'English','2018',0,0,0,1),\n" +
                        "('Tobias V.','Tobias V. from Jerusalem, Isreal speaking at the Hamilton Archives Breakfast in Toronto, Canada - April 15th 2018','http://203.0.113.10/aa/ss/tobias-v-habtoronto2018.mp3','2021-07-26','ss','72:30',4350,'English','2018',0,0,0,1),\n" +
                        "('Ursula F.','Ursula F. from Bend, OR speaking on the topic of \"Home Group\" at the Unity and Service conference in Concord, CA - July 21st 2018','http://203.0.113.10/aa/ss/ursula-f-hguascconcord201832.mp3','2021-07-26','ss','57:16',3436,'English','2018',0,0,0,1),\n" +
                        "('Viktor Q.','Viktor Q. from Denver, CO speaking at the Area 10 spring assembly in Aurora, CO - March 26th 2010','http://203.0.113.10/aa/ss/viktor-q-a10saaurora201096.mp3','2021-07-26','ss','58:23',3503,'English','2010',0,0,0,1),\n" +
                        "('Wilma Z.','Wilma Z. from Los Angeles, CA speaking at the Primary Purpose groups annual convention in Oslo, Norway - November 3rd 2018','http://203.0.113.10/aa/ss/wilma-z-ppcoslo201832.mp3','2021-07-26','ss','69:18',4158,'English','2018',0,0,0,1),\n" +
                        "('Xander K.','Xander K. from Las Vegas, NV speaking the topic of \"Ending Loneliness using the 12 Traditions\" at the Unity and Service conference in Concord, CA - August 19th 2017','http://203.0.113.10/aa/ss/xander-k-elu12tuasconcord201732.mp3','2021-07-26','ss','58:50',3530,'English','2017',0,0,0,1),\n" +
                        "('Aldo V.','Aldo V. from Atlanta, GA speaking on the topic of 12 concepts at the Unity and Service conference in Concord, CA - July 21st 2018','http://203.0.113.10/aa/ss/aldo-v-12cuascconcord201832.mp3','2021-07-26','ss','68:36',4116,'English','2018',0,0,0,1),\n" +
                        "('Yusuf P.','Yusuf P. from Bellingham, WA speaking on the topic of \"home group\" at the Unity & Service conference in Concord, CA - September 3rd 2016','http://203.0.113.10/aa/ss/yusuf-p-uscconcord2016.mp3','2021-07-26','ss','43:14',2594,'English','2016',0,0,0,1),\n" +
                        "('Zoltan F.','Zoltan F. from New Orleans, LA speaking at GCYPAA in Atlanta, GA - August 25th 2018','http://203.0.113.10/aa/ss/zoltan-f-gcypaaatlanta2018.mp3','2021-07-26','ss','52:58',3178,'English','2018',0,0,0,1),\n" +
                        "('Anselm Y.','Anselm Y. from Akron, OH speaking on the topic of What God Can Do! at the Third annual Fellowship Of The Spirit convention in Cuyahoga Falls, OH - August 13th 2016','http://203.0.113.10/aa/ss/anselm-y-fotscuyahogafalls2016.mp3','2021-07-26','ss','30:38',1838,'English','2016',0,0,0,1);")
                // Runs after the INSERT, inside the same migration transaction, and removes the
                // row whose id is 1286 if such a row exists. When no row has that id, the
                // statement deletes nothing and does not fail, so the migration still completes.
                database.execSQL("DELETE FROM speakerTable WHERE id = 1286;")
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            // Runs under the same transaction and post-migration table check as
            // MIGRATION_1_3.migrate. A failure here leaves the file at version 2, and the next
            // open attempts the migration again.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only isNew is added here, so a version-2 table must already have currentSpeaker.
                // After migrating, Room compares the table with the SpeakerTable entity and throws if a
                // column is missing or differs in type or nullability. isNew must be added before
                // the INSERT below, which names it; otherwise the insert fails with "no such
                // column".
                database.execSQL("ALTER TABLE speakerTable ADD COLUMN isNew INTEGER;")
                // Inserts the same 50 rows as MIGRATION_1_3, so an install that reaches version 3
                // from either 1 or 2 ends up with the same added rows. Any edit to one list has to
                // be repeated in the other. currentSpeaker is again not listed, so each new row
                // gets whatever value the existing column gives when it is omitted. The duration
                // and seconds pairing holds here too; for example, '17:26' pairs with 17*60+26 =
                // 1046.
                database.execSQL("INSERT INTO speakerTable (name, description, url, dateadded, section, duration, seconds, language, yearrecorded, isRead, favouritesId, historyId, isNew)\n\n" +
                        "VALUES\n\n" +
                        "('Aldo V.','Aldo V. from Atlanta, GA and Brent Q. from Ingram, TX doing an ask-it-basket at the New Horizons group in Bend, OR - April 17th 2021','http://203.0.113.10/aa/ss/aldo-v-brent-q-aibnhgbend2021.mp3','2021-07-26','ss','106:06',6366,'English','2021',0,0,0,1),\n" +
                        "('Corin W.','Corin W. from Studio City, CA speaking at the 48th Annual Big Deep South Convention in New Orleans, LA - June 18th 2016','http://203.0.113.10/aa/ss/corin-w-48bdsneworleans201696.mp3','2021-07-26','ss','64:59',3899,'English','2016',0,0,0,1),\n" +
                        "('Delia F.','Delia F. from Oakland, CA speaking at the New Horizons group in Bend, OR - April 24th 2021','http://203.0.113.10/aa/ss/delia-f-nhgbend2021.mp3','2021-07-26','ss','45:26',2726,'English','2021',0,0,0,1),\n" +
                        "('Emil X.','Emil X. from London, UK speaking at the 4th National Annual Drug Addicts Anonymous Conference in Jensen Beach, FL - September 20th 2019','http://203.0.113.10/aa/ss/emil-x-4adaaconfjensenbeach2019.mp3','2021-07-26','ss','52:11',3131,'English','2019',0,0,0,1),\n" +
                        "('Fabian Q.','Fabian Q. from Sedona, AZ speaking at the 48th Annual Big Deep South Convention in New Orleans, LA - June 19th 2016','http://203.0.113.10/aa/ss/fabian-q-48bdsneworleans201696.mp3','2021-07-26','ss','54:18',3258,'English','2016',0,0,0,1),\n" +
                        "('Gideon P.','Gideon P. from New Orleans, LA speaking at the 48th Annual Big Deep South Convention in New Orleans, LA - June 18th 2016','http://203.0.113.10/aa/ss/gideon-p-48bdsneworleans201696.mp3','2021-07-26','ss','58:31',3511,'English','2016',0,0,0,1),\n" +
                        "('Hollis V.','Hollis V. from Fort Worth, TX speaking at the New Horizons group in Bend, OR - September 2nd 2020','http://203.0.113.10/aa/ss/hollis-v-nhgbend2020.mp3','2021-07-26','ss','30:27',1827,'English','2020',0,0,0,1),\n" +
                        "('Ines W.','Ines W. from Phoenix, AZ speaking at the Friday night young peoples 1st anniversary meeting in Phoenix, AZ - September 11th 2020','http://203.0.113.10/aa/ss/ines-w-fnypphoenix202096.mp3','2021-07-26','ss','27:11',1631,'English','2020',0,0,0,1),\n" +
                        "('Judith Y.','Judith Y. from Bend, OR speaking at the New Horizons group in Bend, OR - September 18th 2020','http://203.0.113.10/aa/ss/judith-y-nhbend2020.mp3','2021-07-26','ss','17:26',1046,'English','2020',0,0,0,1),\n" +
                        "('Brent Q.','Brent Q. from Ingram, TX speaking at the New Horizons group in Bend, OR - August 21st 2020','http://203.0.113.10/aa/ss/brent-q-nhgbend2020.mp3','2021-07-26','ss','21:06',1266,'English','2020',0,0,0,1),\n" +
                        "('Lionel F.','Lionel F. from Calgary, Alberta, Canada speaking at Nexen Saturday Night meeting in Calgary, Alberta, Canada - December 3rd 2016','http://203.0.113.10/aa/ss/lionel-f-nsncalgary2016.mp3','2021-07-26','ss','50:31',3031,'English','2016',0,0,0,1),\n" +
                        "('Milo Z.','Milo Z. from Long Island, NY speaking at the Primary Purpose online meeting in Medicine Hat, Alberta, Canada - April 15th 2020','http://203.0.113.10/aa/ss/milo-z-ppommedicinehat2020111.mp3','2021-07-26','ss','57:59',3479,'English','2020',0,0,0,1),\n" +
                        "('Norris K.','Norris K. from San Leandro, CA speaking at the Second Tradition group in San Jose, CA - June 13th 2020','http://203.0.113.10/aa/ss/norris-k-2ndtradgrpsanjose2020.mp3','2021-07-26','ss','42:48',2568,'English','2020',0,0,0,1),\n" +
                        "('Odile P.','Odile P. from Los Angeles, CA speaking at the New Horizons group in Bend, OR - August 15th 2020','http://203.0.113.10/aa/ss/odile-p-nhgbend2020.mp3','2021-07-26','ss','43:19',2599,'English','2020',0,0,0,1),\n" +
                        "('Milo Z.','Milo Z. from Long Island, NY speaking at the Radiance group in Greensboro, NC - April 26th 2020','http://203.0.113.10/aa/ss/milo-z-rggreensboro2020.mp3','2021-07-26','ss','50:25',3025,'English','2020',0,0,0,1),\n" +
                        "('Percy V.','Percy V. from Medicine Hat, Alberta, Canada, Quentin Y. from Calgary, Alberta, Canada and Rufus Z. from Kerrville, TX speaking at the 53rd annual Las Vegas Roundup in Las Vegas, NV - November 29th 2019','http://203.0.113.10/aa/ss/percy-v-quentin-y-rufus-z-lvrdplasvega2019.mp3','2021-07-26','ss','56:14',3374,'English','2019',0,0,0,1),\n" +
                        "('Lionel F.','Lionel F. from Calgary, Alberta, Canada speaking at the Grand Prairie Round-up in Grand Prairie, AB Canada - September 15th 2019','http://203.0.113.10/aa/ss/lionel-f-gprdpgrandprairie2019.mp3','2021-07-26','ss','64:28',3868,'English','2019',0,0,0,1),\n" +
                        "('Silas K.','Silas K. from Lawtey, FL speaking at the 4th National Annual Drug Addicts Anonymous Conference in Jensen Beach, FL - September 21st 2019','http://203.0.113.10/aa/ss/silas-k-4adaaconfjensenbeach2019.mp3','2021-07-26','ss','52:19',3139,'English','2019',0,0,0,1),\n" +
                        "('Corin W.','Corin W. from Los Angeles, CA speaking as The Knights Retreat in Prescott, AZ - December 7th 2019','http://203.0.113.10/aa/ss/corin-w-tkrprescott201996.mp3','2021-07-26','ss','56:59',3419,'English','2019',0,0,0,1),\n" +
                        "('Thaddeus F.','Thaddeus F. from Philadelphia, PA speaking at the Edisto Roundup in Edisto, SC - April 13th-15th 2007','http://203.0.113.10/aa/ss/thaddeus-f-edisto2007.mp3','2021-07-26','ss','61:13',3673,'English','2007',0,0,0,1),\n" +
                        "('Ulric W.','Ulric W. from Portland, OR speaking at the Pine Lake speaker meeting in Issaquah, WA - April 14th 2018','http://203.0.113.10/aa/ss/ulric-w-plsmissaquah2018.mp3','2021-07-26','ss','61:18',3678,'English','2018',0,0,0,1),\n" +
                        "('Vera P.','Vera P. from Wasaga Beach, Ontario, Canada speaking at the Stateline Retreat in Primm, NV - December 12th 2019','http://203.0.113.10/aa/ss/vera-p-sltprimm201996.mp3','2021-07-26','ss','75:36',4536,'English','2019',0,0,0,1),\n" +
                        "('Wendell Q.','Wendell Q. from Houston, TX speaking at the Spring Branch Memorial Club Fall Alcothon in Houston, TX - October 19 2019','http://203.0.113.10/aa/ss/wendell-q-sbmchouston201932.mp3','2021-07-26','ss','43:32',2612,'English','2019',0,0,0,1),\n" +
                        "('Xavier F.','Xavier F. from Gig Harbor, WA speaking at the Pine Lake speaker meeting in Issaquah, WA - April 8th 2017','http://203.0.113.10/aa/ss/xavier-f-plsmissaquah2017.mp3','2021-07-26','ss','67:17',4037,'English','2017',0,0,0,1),\n" +
                        "('Vera P.','Vera P. from Ontario, British Columbia, Canada speaking about steps one and two at the Stateline Retreat in Primm, NV - December 13th 2018','http://203.0.113.10/aa/ss/vera-p-s12statelinertrprimm201832.mp3','2021-07-26','ss','53:48',3228,'English','2018',0,0,0,1),\n" +
                        "('Yannick Z.','Yannick Z. from San Francisco, CA speaking at the Pine Lake speakers meeting in Issaquah, WA - January 13th 2018','http://203.0.113.10/aa/ss/yannick-z-plsmissaquah2018.mp3','2021-07-26','ss','56:00',3360,'English','2018',0,0,0,1),\n" +
                        "('Percy V.','Percy V. from Medicine Hat, Alberta, Canada speaking at the Unity In Recovery event in Medicine Hat, Alberta - June 22nd 2019','http://203.0.113.10/aa/ss/percy-v-uirmedicinehat2019.mp3','2021-07-26','ss','53:18',3198,'English','2019',0,0,0,1),\n" +
                        "('Zeke W.','Zeke W. from McKinney, TX speaking on the topic of steps 1 through 9 at the Ross Avenue Group in Dallas, TX - September 20th 2018','http://203.0.113.10/aa/ss/zeke-w-sragdallas2018.mp3','2021-07-26','ss','53:30',3210,'English','2018',0,0,0,1),\n" +
                        "('Alma Q. & Bettina V.','Alma Q. from St. Paul, MN from Bettina V. from St. Paul, MN speaking about the chapter Doctors Opinion at West End Big Book Awakening meeting in St. Paul, MN - May 5th 2018','http://203.0.113.10/aa/ss/alma-q-bettina-v-dowebbastpaul2018.mp3','2021-07-26','ss','23:14',1394,'English','2018',0,0,0,1),\n" +
                        "('Celia W. & Dora P.','Celia W. from St. Paul, MN & Dora P. from St. Paul, MN speaking about the chapter Bills Story at West End Big Book Awakening meeting in St. Paul, MN - June 2nd 2018','http://203.0.113.10/aa/ss/celia-w-dora-p-bswebbastpaul2018.mp3','2021-07-26','ss','35:18',2118,'English','2018',0,0,0,1),\n" +
                        "('Elsa Z. & Flora K.','Elsa Z. from St. Paul, MN and Flora K. from St. Paul, MN speaking about the chapter There is a Solution at West End Big Book Awakening meeting in St. Paul, MN - July 7th 2018','http://203.0.113.10/aa/ss/elsa-z-flora-tiaswebbastpaul2018.mp3','2021-07-26','ss','25:35',1535,'English','2018',0,0,0,1),\n" +
                        "('Greta V. & Hilde Q.','Greta V. from St. Paul, MN and Hilde Q. from St. Paul, MN speaking about the chapter We Agnostics at West End Big Book Awakening meeting in St. Paul, MN - September 1st 2018','http://203.0.113.10/aa/ss/greta-v-hilde-q-wawebbastpaul2018.mp3','2021-07-26','ss','27:24',1644,'English','2018',0,0,0,1),\n" +
                        "('Irma P. & Bettina V.','Irma P. from St. Paul, MN and Bettina V. from St. Paul, MN speaking about the chapter Working with others at West End Big Book Awakening meeting in St. Paul, MN - December 1st 2018','http://203.0.113.10/aa/ss/irma-p-bettina-v-wwowebbastpaul2018.mp3','2021-07-26','ss','38:42',2322,'English','2018',0,0,0,1),\n" +
                        "('Joan Z. & Klara V.','Joan Z. from St. Paul, MN and Klara V. from St. Paul, MN speaking about \"More About Alcoholism\" at West End Big Book Awakening in St. Paul, MN - August 4th 2018','http://203.0.113.10/aa/ss/joan-z-klara-v-maawebbastpaul2018.mp3','2021-07-26','ss','22:06',1326,'English','2018',0,0,0,1),\n" +
                        "('Lena W. & Joan Z.','Lena W. from St. Paul, MN and Joan Z. from St. Paul, MN speaking about the forewords to the Big Book at West End Big Book Awakening meeting in St. Paul, MN - April 7th 2018','http://203.0.113.10/aa/ss/lena-w-joan-z-fwwebbastpaul2018.mp3','2021-07-26','ss','24:54',1494,'English','2018',0,0,0,1),\n" +
                        "('Maren Q.','Maren Q. from Portland, ME speaking about step 2 at the Unity at the light convention in Martha’s Vineyard, MA - November 14th 2017','http://203.0.113.10/aa/ss/maren-q-uatlcmarthasvineyard201796.mp3','2021-07-26','ss','45:44',2744,'English','2017',0,0,0,1),\n" +
                        "('Nils W.','Nils W. from San Diego, CA speaking at So Cal Speakers in San Diego, CA - September 7th 2019','http://203.0.113.10/aa/ss/nils-w-socalssandiego2019.mp3','2021-07-26','ss','44:20',2660,'English','2019',0,0,0,1),\n" +
                        "('Otto F.','Otto F. from Louisville, KY speaking at One Page at a Time groups October Thing event in Moorhead, MN - October 5th 2019','http://203.0.113.10/aa/ss/otto-f-otmoorhead201996.mp3','2021-07-26','ss','73:18',4398,'English','2019',0,0,0,1),\n" +
                        "('Pavel Z.','Pavel Z. from Brooklyn, OH speaking at the Edisto Roundup in Edisto, SC - April 13th-15th 2007','http://203.0.113.10/aa/ss/pavel-z-edisto2007.mp3','2021-07-26','ss','62:57',3777,'English','2007',0,0,0,1),\n" +
                        "('Rainer Q.','Rainer Q. from Dallas, TX speaking at the Whiskey & Milk group in Dallas, TX - September 28th 2018','http://203.0.113.10/aa/ss/rainer-q-wamdallas2018.mp3','2021-07-26','ss','47:22',2842,'English','2018',0,0,0,1),\n" +
                        "('Sven P.','Sven P. from Oxnard, CA speaking at the Way of Life meeting in Santa Barbara, CA - December 28th 2018','http://203.0.113.10/aa/ss/sven-p-wolsantabarbara2018.mp3','2021-07-26','ss','40:35',2435,'English','2018',0,0,0,1),\n" +
                        "('Tobias V.','Tobias V. from Jerusalem, Isreal speaking at the Hamilton Archives Breakfast in Toronto, Canada - April 15th 2018','http://203.0.113.10/aa/ss/tobias-v-habtoronto2018.mp3','2021-07-26','ss','72:30',4350,'English','2018',0,0,0,1),\n" +
                        "('Ursula F.','Ursula F. from Bend, OR speaking on the topic of \"Home Group\" at the Unity and Service conference in Concord, CA - July 21st 2018','http://203.0.113.10/aa/ss/ursula-f-hguascconcord201832.mp3','2021-07-26','ss','57:16',3436,'English','2018',0,0,0,1),\n" +
                        "('Viktor Q.','Viktor Q. from Denver, CO speaking at the Area 10 spring assembly in Aurora, CO - March 26th 2010','http://203.0.113.10/aa/ss/viktor-q-a10saaurora201096.mp3','2021-07-26','ss','58:23',3503,'English','2010',0,0,0,1),\n" +
                        "('Wilma Z.','Wilma Z. from Los Angeles, CA speaking at the Primary Purpose groups annual convention in Oslo, Norway - November 3rd 2018','http://203.0.113.10/aa/ss/wilma-z-ppcoslo201832.mp3','2021-07-26','ss','69:18',4158,'English','2018',0,0,0,1),\n" +
                        "('Xander K.','Xander K. from Las Vegas, NV speaking the topic of \"Ending Loneliness using the 12 Traditions\" at the Unity and Service conference in Concord, CA - August 19th 2017','http://203.0.113.10/aa/ss/xander-k-elu12tuasconcord201732.mp3','2021-07-26','ss','58:50',3530,'English','2017',0,0,0,1),\n" +
                        "('Aldo V.','Aldo V. from Atlanta, GA speaking on the topic of 12 concepts at the Unity and Service conference in Concord, CA - July 21st 2018','http://203.0.113.10/aa/ss/aldo-v-12cuascconcord201832.mp3','2021-07-26','ss','68:36',4116,'English','2018',0,0,0,1),\n" +
                        "('Yusuf P.','Yusuf P. from Bellingham, WA speaking on the topic of \"home group\" at the Unity & Service conference in Concord, CA - September 3rd 2016','http://203.0.113.10/aa/ss/yusuf-p-uscconcord2016.mp3','2021-07-26','ss','43:14',2594,'English','2016',0,0,0,1),\n" +
                        "('Zoltan F.','Zoltan F. from New Orleans, LA speaking at GCYPAA in Atlanta, GA - August 25th 2018','http://203.0.113.10/aa/ss/zoltan-f-gcypaaatlanta2018.mp3','2021-07-26','ss','52:58',3178,'English','2018',0,0,0,1),\n" +
                        "('Anselm Y.','Anselm Y. from Akron, OH speaking on the topic of What God Can Do! at the Third annual Fellowship Of The Spirit convention in Cuyahoga Falls, OH - August 13th 2016','http://203.0.113.10/aa/ss/anselm-y-fotscuyahogafalls2016.mp3','2021-07-26','ss','30:38',1838,'English','2016',0,0,0,1);")
                // The same single-row delete as in MIGRATION_1_3. It comes after the insert, so
                // both upgrade paths finish with the same statements applied in the same order.
                database.execSQL("DELETE FROM speakerTable WHERE id = 1286;")
            }
        }

        @JvmStatic
        fun getInstance(context: Context): SpeakerDatabase {
            // Fast path: once instance is set, callers return it without taking the lock. A caller
            // enters the synchronized block only when it reads null, which normally happens only
            // around the first call.
            return instance ?: synchronized(lock) {
                // The second check inside the lock is needed because another thread may have built
                // the database while this one waited; without it, two Room instances would open
                // the same file. also stores the new object in instance before the block returns
                // it, so every later caller takes the fast path.
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        /**
         * Called only from getInstance, while the lock is held. context.applicationContext keeps
         * the long-lived singleton from holding a reference to a shorter-lived context such as an
         * Activity. build() returns without opening the file; the asset copy, any migration and
         * the schema check happen on the first real database access, so errors from them surface
         * there. If the copied asset itself reports version 1 or 2, Room upgrades it with the
         * migrations registered here. allowMainThreadQueries is not set, so blocking DAO calls
         * made on the main thread throw.
         */
        private fun buildDatabase(context: Context): SpeakerDatabase {
            // The prepackaged database in the assets is copied on first open
            return Room.databaseBuilder(context.applicationContext, SpeakerDatabase::class.java, "dbAA.db")
                    .createFromAsset("databases/dbAA.db")
                    .addMigrations(MIGRATION_1_3, MIGRATION_2_3)
                    .build()
        }
    }
}
