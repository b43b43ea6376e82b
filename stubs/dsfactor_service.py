#!/usr/bin/env python3
"""Stand-in for the DSFactor web service, for tests and local runs of the app.

This is NOT the real DSFactor service. It answers the same JSON methods
(POST /dsfqa/DSFactor.svc/<Method>) from the made-up data in
dsfactor_data.json, which is read once at start and never written.
Sign-ins are remembered in memory only; logged checks and uploads are
written under the store folder.

    python3 stubs/dsfactor_service.py [--port N] [--store DIR]

Answers never put a comma in a message or string field, because the app
joins parsed fields with commas and splits them again.
"""
import argparse
import base64
import binascii
import datetime
import io
import json
import os
import re
import threading
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PREFIX = "/dsfqa/DSFactor.svc/"
JPEG_MAGIC, PNG_MAGIC = b"\xff\xd8\xff", b"\x89PNG\r\n\x1a\n"

DATA = {}        # the data file as read at start
SIGNED_IN = set()  # user names that have signed in before
STORE = ""       # folder for logged checks and uploads
LOCK = threading.Lock()


class Refusal(Exception):
    """A request the service turns down: StatusCode 1 with this message."""


def answer(message, body=None, status=0):
    return {"Header": {"StatusCode": status, "Message": message}, "Body": body}


def whole_number(req, name):
    value = req.get(name)
    if isinstance(value, bool):
        value = None
    try:
        return int(str(value).strip())
    except ValueError:
        raise Refusal(name + " must be a whole number")


def text(req, name):
    value = req.get(name)
    return "" if value is None else str(value).strip()


def one_page(rows, req):
    limit, index = whole_number(req, "RecordLimit"), whole_number(req, "PageIndex")
    if limit < 1 or index < 1:
        raise Refusal("RecordLimit and PageIndex must be 1 or more")
    return rows[(index - 1) * limit:index * limit]


# ---- AuthenticateUser ------------------------------------------------------

def authenticate_user(req):
    try:
        password = base64.b64decode(text(req, "Password"), validate=True).decode("utf-8")
    except (binascii.Error, UnicodeDecodeError):
        password = None
    for user in DATA["users"]:
        if user["username"] == text(req, "Username") and user["password"] == password:
            with LOCK:
                before = user["signed_in_before"] or user["username"] in SIGNED_IN
                SIGNED_IN.add(user["username"])
            return answer("Login successful", {"CarrierID": user["carrier_id"],
                                               "Level": user["level"], "TCFlag": before})
    return answer("Invalid username or password", status=1)


# ---- GetFactorableSearch and LogFactorableCompanyCheck -----------------------

def get_factorable_search(req):
    name, mc = text(req, "Company").lower(), text(req, "MCNumber")
    phone = text(req, "Phone")
    phone_digits = re.sub(r"\D", "", phone)
    matches = [c for c in DATA["companies"]
               if name in c["name"].lower() and mc in c["mc"]
               and (not phone or (phone_digits and phone_digits in c["phone"]))]
    rows = one_page(matches, req)
    if not rows:
        return answer("No companies match your search", status=1)
    return answer("", {"TotalCount": len(matches), "ResultList": [
        {"ID": c["id"], "Payer": c["name"], "Location": c["location"], "MCNumber": c["mc"],
         "Phone": c["phone"], "PWByEmail": c["pw_by_email"], "Credit": c["credit"]}
        for c in rows]})


def log_factorable_company_check(req):
    payer = whole_number(req, "Payer")
    if not any(c["id"] == payer for c in DATA["companies"]):
        return answer("Unknown company", status=1)
    line = {"Payee": req.get("Payee"), "Payer": payer, "Status": req.get("Status"),
            "Time": datetime.datetime.now().isoformat(timespec="seconds")}
    with LOCK:
        os.makedirs(STORE, exist_ok=True)
        with open(os.path.join(STORE, "factorable_checks.jsonl"), "a", encoding="utf-8") as f:
            f.write(json.dumps(line) + "\n")
    return answer("Check logged", {})


# ---- ProcessRequest (document upload) ------------------------------------------

def read_images(encoded):
    """Return [(base name, bytes)] from a Base64 zip of images, or raise Refusal."""
    try:
        raw = base64.b64decode(re.sub(r"\s", "", encoded), validate=True)
        images = {}
        with zipfile.ZipFile(io.BytesIO(raw)) as zf:
            for entry in zf.infolist():
                if entry.is_dir():
                    continue
                name = entry.filename.replace("\\", "/").rsplit("/", 1)[-1]
                content = zf.read(entry)
                if (not name.lower().endswith((".jpg", ".jpeg", ".png")) or name in images
                        or not content.startswith((JPEG_MAGIC, PNG_MAGIC))):
                    raise Refusal("ImageZip is not a zip of images")
                images[name] = content
    except Exception:  # bad Base64, not a zip, a damaged entry or a non-image entry
        raise Refusal("ImageZip is not a zip of images") from None
    if not images:
        raise Refusal("ImageZip holds no images")
    return list(images.items())


def process_request(req):
    carrier = text(req, "CarrierID")
    if not any(str(u["carrier_id"]) == carrier for u in DATA["users"]):
        return answer("Unknown CarrierID", status=1)
    if not text(req, "BrokerName") or not text(req, "LoadNumber"):
        return answer("BrokerName and LoadNumber are required", status=1)
    images = read_images(text(req, "ImageZip"))
    kind = "ADVANCE" if req.get("IsAdvance") is True else "FACTOR"
    load = re.sub(r"[^A-Za-z0-9_-]", "_", text(req, "LoadNumber"))[:40]
    stamp = datetime.datetime.now().strftime("%Y%m%dT%H%M%S%f")
    relative = carrier + "/" + kind + "-" + load + "-" + stamp
    folder = os.path.join(STORE, carrier, kind + "-" + load + "-" + stamp)
    os.makedirs(folder)
    for name, content in images:
        with open(os.path.join(folder, name), "wb") as f:
            f.write(content)
    details = {k: v for k, v in req.items() if k != "ImageZip"}
    with open(os.path.join(folder, "load.json"), "w", encoding="utf-8") as f:
        json.dump(details, f, indent=2)
    return answer("Documents received", {"InvoicePath": relative})


# ---- GetPaidHistory and GetUnpaidHistory ------------------------------------

def days_between(first, last):
    return (datetime.date.fromisoformat(last) - datetime.date.fromisoformat(first)).days


def history_row(carrier, inv):
    """The fields both history lists share, with missing amounts as 0."""
    return {"Advance": inv.get("advance", 0), "Amount": inv["amount"],
            "CheckNumber": inv.get("check", ""), "Company": inv["company"],
            "DSAdvance": inv.get("ds_advance", 0), "DSNumber": inv["ds"],
            "FactorFee": inv.get("fee", 0), "Inv": inv["inv"], "OtherFees": inv.get("other_fees", 0),
            "PDFPath": pdf_name(carrier, inv)}


def paid_row(carrier, inv):
    row = history_row(carrier, inv)
    shipper = inv["shipper_paid"]
    row.update({"DatePaid": inv["paid_on"] + "T00:00:00",
                "DaysOld": days_between(inv["date"], inv["paid_on"]),
                "PaidShipper": shipper,
                "ShortPaid": round(max(inv["amount"] - shipper, 0), 2),
                "PaidCarrier": round(shipper - row["FactorFee"] - row["OtherFees"] - row["Advance"], 2)})
    return row


def unpaid_row(carrier, inv):
    row = history_row(carrier, inv)
    row.update({"AmountPaid": inv.get("shipper_paid", 0), "DatePaid": inv["date"] + "T00:00:00",
                "DaysOut": days_between(inv["date"], datetime.date.today().isoformat())})
    return row


def history(req, paid):
    carrier = whole_number(req, "CarrierID")
    invoices = [i for i in DATA["invoices"].get(str(carrier), []) if ("paid_on" in i) == paid]
    invoices.sort(key=lambda i: (i.get("paid_on", i["date"]), i["n"]), reverse=True)
    make_row = paid_row if paid else unpaid_row
    rows = []
    for recnum, inv in enumerate(invoices, 1):
        rows.append(dict(make_row(carrier, inv), TotalCount=len(invoices), recnum=recnum))
    page = one_page(rows, req)
    if not page:
        return answer("No invoices found", status=1)
    return answer("", {"TotalCount": len(rows), "ResultList": page})


def get_paid_history(req):
    return history(req, paid=True)


def get_unpaid_history(req):
    return history(req, paid=False)


# ---- GetPDFFile ----------------------------------------------------------------

def pdf_name(carrier, inv):
    return "INV-%s-%04d" % (carrier, inv["n"])


def make_pdf(lines):
    """A minimal one-page PDF 1.4 showing the given lines in Helvetica."""
    def escape(s):
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    content = "BT /F1 14 Tf 72 760 Td 20 TL\n"
    content += "".join("(%s) Tj T*\n" % escape(line) for line in lines) + "ET\n"
    stream = content.encode("latin-1", "replace")
    objects = [b"<< /Type /Catalog /Pages 2 0 R >>",
               b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792]"
               b" /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
               b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
               b"<< /Length %d >>\nstream\n" % len(stream) + stream + b"endstream"]
    pdf = bytearray(b"%PDF-1.4\n")
    offsets = []
    for number, obj in enumerate(objects, 1):
        offsets.append(len(pdf))
        pdf += b"%d 0 obj\n" % number + obj + b"\nendobj\n"
    xref = len(pdf)
    pdf += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    pdf += b"".join(b"%010d 00000 n \n" % offset for offset in offsets)
    pdf += b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    return bytes(pdf)


def get_pdf_file(req):
    wanted = text(req, "FilePath")
    for carrier, invoices in DATA["invoices"].items():
        for inv in invoices:
            if wanted and pdf_name(carrier, inv) == wanted:
                status = ("Paid on " + inv["paid_on"]) if "paid_on" in inv else "Unpaid"
                pdf = make_pdf(["DSFactor invoice " + inv["inv"], "DS number: " + inv["ds"],
                                "Company: " + inv["company"], "Invoice date: " + inv["date"],
                                "Amount: $%.2f" % inv["amount"], "Status: " + status])
                return answer("PDF ready", {"PDFContent": base64.b64encode(pdf).decode("ascii")})
    return answer("Invoice PDF not found", status=1)


METHODS = {"AuthenticateUser": authenticate_user,
           "GetFactorableSearch": get_factorable_search,
           "LogFactorableCompanyCheck": log_factorable_company_check,
           "ProcessRequest": process_request,
           "GetPaidHistory": get_paid_history,
           "GetUnpaidHistory": get_unpaid_history,
           "GetPDFFile": get_pdf_file}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = self.path.split("?", 1)[0]
        method = METHODS.get(path[len(PREFIX):]) if path.startswith(PREFIX) else None
        if method is None:
            self.send_error(404)
            return
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            req = json.loads(raw)
        except ValueError:
            req = None
        if not isinstance(req, dict):
            result = answer("Request body is not a JSON object", status=1)
        else:
            try:
                result = method(req)
            except Refusal as refusal:
                result = answer(str(refusal), status=1)
        body = json.dumps(result).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.send_error(404)


def main():
    global DATA, STORE
    parser = argparse.ArgumentParser(description="Stand-in for the DSFactor web service.")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--store", default=os.path.join(HERE, "received"))
    args = parser.parse_args()
    with open(os.path.join(HERE, "dsfactor_data.json"), encoding="utf-8") as f:
        DATA = json.load(f)
    STORE = os.path.abspath(args.store)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("DSFactor stand-in listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    main()
