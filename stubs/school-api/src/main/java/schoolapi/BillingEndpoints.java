package schoolapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The billing screens' endpoints (administrator and accountant): the SOD/EOD days of a month, one
 * day's statement, the collection report and the monthly bill collection, all computed from the
 * seed's fee heads, bills, transactions and SOD/EOD records (see the seed's "_readme", Fees).
 *
 * The app's callers: SodEodFragment (AdminReportsViewModel.loadSodEod), SodStatementFragment
 * (AdminService.eodCollection), CollectionFragment (AdminService.getCollection) and
 * MonthlyBillCollectionFragment (AdminReportsViewModel.loadMonthlyBills). The reports cover the
 * batch of the Batch header (else the current batch).
 */
public final class BillingEndpoints implements Endpoints {

    /** The B.S. months as the collection report's advance and extra figures name them. */
    static final String[] MONTHS = {"Baishak", "Jestha", "Ashad", "Shrawan", "Bhadra", "Ashoj",
            "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra"};

    @Override
    public void register(SchoolApi api) {
        api.get("/api/sod-eod", this::sodEod);
        api.get("/api/sod-eod/statement", this::statement);
        api.get("/api/report/collection", this::collection);
        api.get("/api/report/monthly-bill", this::monthlyBills);
    }

    /**
     * GET /api/sod-eod?month=MM: the SOD/EOD days of that month of the batch's year, by date, each
     * with its accountant and the amount collected in it. Needs sod-eod-read.
     */
    private Object sodEod(Request req) {
        requirePermission(req, "sod-eod-read");
        Store store = req.store();
        String month = req.query("month");
        if (Request.toLong(month) == null) throw ApiError.invalid("The month field is required.");
        String[] range = batchRange(req);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : store.rows("sod_eod")) {
            String date = Json.str(s, "sod_date");
            if (!inRange(date, range[0], range[1]) || BsCalendar.parse(date)[1] != Request.toLong(month)) continue;
            double collected = 0;
            for (JsonObject t : store.where("transactions", "sod_id", Json.lng(s, "id"))) collected += Json.dbl(t, "amount");
            JsonObject accountant = store.user(Json.lng(s, "accountant_id"));
            out.add(Json.obj(
                    "id", Json.lng(s, "id"),
                    "sod_date", date,
                    "eod_date", Json.str(s, "eod_date"),
                    "is_eod", Json.integer(s, "is_eod"),
                    "accountant", accountant == null ? null : Json.str(accountant, "full_name"),
                    "collected_amount", String.format(java.util.Locale.ROOT, "%.2f", collected)));
        }
        Json.sort(out, "sod_date", false);
        return Json.obj("data", Json.arr(out), "message", "SOD/EOD", "code", 200);
    }

    /**
     * GET /api/sod-eod/statement?date=yyyy-MM-dd: the collection of that day by fee head (with
     * its income ledger; advances as the head "Advance") and by payment mode (cash, cheque).
     * Both sides total the day's receipts. Needs sod-eod-read.
     */
    private Object statement(Request req) {
        requirePermission(req, "sod-eod-read");
        Store store = req.store();
        String date = req.query("date");
        if (date == null || date.trim().isEmpty()) throw ApiError.invalid("The date field is required.");
        date = BsCalendar.normalize(date);
        JsonObject cash = store.first("asset_ledgers", "via", "cash");
        Map<Long, Double> byHead = new TreeMap<Long, Double>();
        Map<String, double[]> byMode = new TreeMap<String, double[]>();
        double advance = 0;
        for (JsonObject t : store.where("transactions", "transaction_date", date)) {
            for (Map.Entry<String, com.google.gson.JsonElement> item : Json.object(t, "items").entrySet()) {
                Long head = Long.valueOf(item.getKey());
                byHead.put(head, (byHead.containsKey(head) ? byHead.get(head) : 0) + item.getValue().getAsDouble());
            }
            advance += Json.dbl(t, "advance_amount");
            String mode = Json.str(t, "via");
            if (!byMode.containsKey(mode)) byMode.put(mode, new double[2]);
            byMode.get(mode)[0] += Json.dbl(t, "amount");
            byMode.get(mode)[1] += Json.dbl(t, "instant_discount");
        }
        List<JsonObject> data = new ArrayList<JsonObject>();
        for (Map.Entry<Long, Double> e : byHead.entrySet()) {
            JsonObject head = store.byId("fee_heads", e.getKey());
            data.add(Json.obj("fee_head", Json.str(head, "title"), "sum_amount", e.getValue(),
                    "map_ledger_head", ledgerHead(e.getKey(), Json.lng(head, "income_ledger_head_id"), Json.str(head, "income_ledger"), cash)));
        }
        if (advance > 0) {
            data.add(Json.obj("fee_head", "Advance", "sum_amount", advance, "map_ledger_head", ledgerHead(0, 0, null, cash)));
        }
        List<JsonObject> modes = new ArrayList<JsonObject>();
        for (Map.Entry<String, double[]> e : byMode.entrySet()) {
            modes.add(Json.obj("payment_mode", e.getKey(), "amount", e.getValue()[0], "instant_discount", e.getValue()[1]));
        }
        return Json.obj("data", Json.arr(data), "cash_cheque", Json.arr(modes), "message", "Statement of " + date, "code", 200);
    }

    private static JsonObject ledgerHead(long feeHeadId, long incomeId, String income, JsonObject asset) {
        return Json.obj("fee_head_id", feeHeadId, "income_ledger_head_id", incomeId, "income_ledger", income,
                "asset_ledger", Json.str(asset, "name"), "asset_ledger_head_id", Json.lng(asset, "id"));
    }

    /**
     * GET /api/report/collection[?fromDate=&toDate=]: the batch's receipts between two B.S. dates
     * (default: the whole batch), one row per month (collected amount, instant discounts, advances
     * received), with per-month figures: advance (advances received) and extra (dues of earlier
     * months' bills paid in that month). Needs collection-read.
     */
    private Object collection(Request req) {
        requirePermission(req, "collection-read");
        Store store = req.store();
        String[] range = batchRange(req);
        String from = req.query("fromDate") == null ? range[0] : BsCalendar.normalize(req.query("fromDate"));
        String to = req.query("toDate") == null ? range[1] : BsCalendar.normalize(req.query("toDate"));
        long batchId = req.batchId();
        Map<String, double[]> byMonth = new TreeMap<String, double[]>();
        double[] advance = new double[12];
        double[] extra = new double[12];
        for (JsonObject t : store.rows("transactions")) {
            String date = Json.str(t, "transaction_date");
            JsonObject enrolment = store.enrolment(Json.lng(t, "enroll_id"));
            if (!inRange(date, from, to) || enrolment == null || Json.lng(enrolment, "batch_id") != batchId) continue;
            String key = date.substring(0, 7);
            if (!byMonth.containsKey(key)) byMonth.put(key, new double[3]);
            double[] sums = byMonth.get(key);
            sums[0] += Json.dbl(t, "amount");
            sums[1] += Json.dbl(t, "instant_discount");
            sums[2] += Json.dbl(t, "advance_amount");
            int month = BsCalendar.parse(date)[1];
            advance[month - 1] += Json.dbl(t, "advance_amount");
            for (long billId : Json.longs(t, "bill_ids")) {
                JsonObject bill = store.byId("bills", billId);
                if (bill != null && Json.integer(bill, "bill_month") < month) {
                    extra[month - 1] += Json.dbl(bill, "amount") - Json.dbl(bill, "discount");
                }
            }
        }
        List<JsonObject> data = new ArrayList<JsonObject>();
        for (Map.Entry<String, double[]> e : byMonth.entrySet()) {
            data.add(Json.obj(
                    "transation_date", e.getKey() + "-01",
                    "transation_month", MONTHS[Integer.parseInt(e.getKey().substring(5)) - 1],
                    "collection_amount", e.getValue()[0],
                    "instant_discount", e.getValue()[1],
                    "advance_amount", e.getValue()[2]));
        }
        return Json.obj("data", Json.arr(data), "advance", months(advance), "extra", months(extra),
                "message", "Collection from " + from + " to " + to, "code", 200);
    }

    /**
     * GET /api/report/monthly-bill?gradeId=: the batch's bills per month (amount less discount),
     * of one grade or of all ("all"). Needs monthly-bill-read.
     */
    private Object monthlyBills(Request req) {
        requirePermission(req, "monthly-bill-read");
        Store store = req.store();
        Long gradeId = req.queryLong("gradeId");
        long batchId = req.batchId();
        Map<Integer, Double> byMonth = new TreeMap<Integer, Double>();
        for (JsonObject b : store.rows("bills")) {
            JsonObject enrolment = store.enrolment(Json.lng(b, "enroll_id"));
            if (enrolment == null || Json.lng(enrolment, "batch_id") != batchId) continue;
            if (gradeId != null && Json.lng(enrolment, "grade_id") != gradeId) continue;
            int month = Json.integer(b, "bill_month");
            byMonth.put(month, (byMonth.containsKey(month) ? byMonth.get(month) : 0) + Json.dbl(b, "amount") - Json.dbl(b, "discount"));
        }
        List<JsonObject> data = new ArrayList<JsonObject>();
        for (Map.Entry<Integer, Double> e : byMonth.entrySet()) {
            data.add(Json.obj("bill_month", MONTHS[e.getKey() - 1], "sum_amount", e.getValue()));
        }
        return Json.obj("data", Json.arr(data), "message", "Monthly bills", "code", 200);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /**
     * 403 unless the caller may: with a Role header, that role must have the permission; without
     * one (the billing services send none), any of the user's roles.
     */
    private static void requirePermission(Request req, String permission) {
        if (req.roleHeader() != null) {
            req.requirePermission(permission);
            return;
        }
        JsonObject user = req.requireUser();
        if (req.store().anyHasPermission(req.store().roleSlugs(user), permission)) return;
        throw ApiError.forbidden("You do not have the permission " + permission);
    }

    /** The B.S. first and last day of the request's batch. */
    private static String[] batchRange(Request req) {
        Store store = req.store();
        JsonObject batch = store.batch(req.batchId());
        return new String[] {store.calendar().toBs(Json.str(batch, "batch_start")), store.calendar().toBs(Json.str(batch, "batch_end"))};
    }

    private static boolean inRange(String date, String from, String to) {
        return date != null && date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    private static JsonObject months(double[] values) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < 12; i++) o.addProperty(MONTHS[i], values[i]);
        return o;
    }
}
